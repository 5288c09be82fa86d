/*
 * Builds ffmpeg and mencoder command lines from caller settings, starts them with Runtime.exec and
 * blocks until they end. Each public method fills an argument list, logs it joined with spaces at
 * debug level, starts the process from the list and hands it to doWaitFor. doWaitFor polls the
 * process, draining its output and error streams between checks, and returns its exit code.
 */
package com.pelmebex.video.util;

import com.pelmebex.core.logger.SimpleLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProcessConvertUtil {

    private SimpleLogger logger = SimpleLogger.getLogger(ProcessConvertUtil.class);
    
    /**
     * 用 ffmpeg 转换视频
     * @param ffmpegpath 未使用，命令直接调用 ffmpeg
     * @param inputpath 输入文件路径
     * @param outputpath 输出文件路径
     * @param audioByte 音频比特率 (-ab)
     * @param audioCollection 音频采样率 (-ar)
     * @param quality 视频质量 (-qscale)
     * @param fps 帧率 (-r)
     * @param screenSize 分辨率 (-s)
     * @return 命令执行完成返回 true，出现异常返回 false
     */
    public boolean processFLV(String ffmpegpath,String inputpath,String outputpath,
            int audioByte,int audioCollection,double quality,double fps,String screenSize){                
        // Arguments go one per list element in the order ffmpeg reads them: input first, then
        // options, with the output path last.
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");       
        command.add("-i");
        command.add(inputpath);
        command.add("-y");
        command.add("-ab");
        command.add(Integer.toString(audioByte));
        command.add("-ar");
        command.add(Integer.toString(audioCollection));
        command.add("-qscale");
        // Doubles are written with Double.toString, so a quality of 5 becomes "5.0" and an fps of
        // 25 becomes "25.0".
        command.add(Double.toString(quality));
        command.add("-r");
        command.add(Double.toString(fps));
        command.add("-s");
        command.add(screenSize);
        command.add(outputpath);
       
        try{
            Process process = null;
            StringBuilder sb = new StringBuilder();
            for(int i= 0;i<command.size();i++){
                sb.append(command.get(i)+" ");
            }           
            // Passing an array rather than one string means no shell splits the arguments, so a
            // path containing spaces stays a single argument.
            process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            if(logger.isDebugEnabled()){
                logger.debug(" execute command ："+sb.toString());
            }
            // Blocks until the process ends; its exit code does not change the result, so true
            // means only that starting and waiting threw nothing.
            doWaitFor(process);           
            return true;
        }catch(Exception e){
            logger.error(" processFLV Exception",e);
            return false;
        }
    }
    
    /**
     * 用 ffmpeg 截取视频第8秒处的图像
     * @param ffmpegpath 未使用，命令直接调用 ffmpeg
     * @param inputpath 要截图的视频路径
     * @param outputpath 图片输出路径
     * @param screenSize 图片分辨率 (-s)
     * @return 命令执行完成返回 true，出现异常返回 false
     */
    public boolean processDVImage(String ffmpegpath,String inputpath,String outputpath,
            String screenSize){
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.add("-i");
        command.add(inputpath);
        command.add("-y");
        command.add("-f");
        command.add("image2");
        // Seeks to 8 seconds in and keeps 0.001 seconds from there, which with image2 output
        // yields a still image taken at that point.
        command.add("-ss");
        command.add("8");
        command.add("-t");
        command.add("0.001");
        command.add("-s");
        command.add(screenSize);
        command.add(outputpath);
        try{
            Process process = null;
            StringBuilder sb = new StringBuilder();
            for(int i= 0;i<command.size();i++){
                sb.append(command.get(i)+" ");
            }        
            process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            if(logger.isDebugEnabled()){
                logger.debug(" execute command ："+sb.toString());
            }
            doWaitFor(process);            
            return true;
        }catch(Exception e){
            logger.error(" processFLV Exception",e);
            return false;
        }
    }
    
    public boolean processAVI(String mencoderpath,String inputpath,String outputpath){
        List<String> command = new ArrayList<String>();
        // Same start, log and wait sequence as processFLV, but runs mencoder with the input path
        // first and fixed encoding settings.
        command.add("mencoder");
        command.add(inputpath);
        command.add("-oac");
        command.add("lavc");
        command.add("-lavcopts");
        command.add("acodec=mp3:abitrate=64");
        command.add("-ovc");
        command.add("lavc");
        command.add("-lavcopts");
        // The second -lavcopts sets the video side: MPEG-2 at a 600 kbit/s target on the first
        // pass, after the first set MP3 audio at 64 kbit/s.
        command.add("vcodec=mpeg2video:vbitrate=600:vpass=1");
        command.add("-ofps");
        command.add("24000/1001");
        command.add("-of");
        command.add("avi");
        command.add("-o");
        command.add(outputpath);
        try{
            Process process = null;
            StringBuilder sb = new StringBuilder();
            for(int i= 0;i<command.size();i++){
                sb.append(command.get(i)+" ");
            }        
            process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            if(logger.isDebugEnabled()){
                logger.debug(" execute command ："+sb.toString());
            }
            doWaitFor(process);            
            return true;
        }catch(Exception e){
            logger.error(" processAVI Exception",e);
            return false;
        }
    }
    
    /**
     * 读取进程的输出和错误流直到进程结束
     * @return 进程退出码，出错时为 -1
     */
    int doWaitFor(Process p) {
        InputStream in = null;
        InputStream err = null;
        // Stays -1 when an exception, such as an interrupt during the sleep, ends the loop before
        // exitValue succeeds.
        int exitValue = -1;
        try
        {
            if(logger.isDebugEnabled()){
                logger.debug(" begin processAVI ...");
            }
            in = p.getInputStream();
            err = p.getErrorStream();
            boolean finished = false;
            // Each pass drains the bytes already buffered, so a child that writes a lot does not
            // stall on a full pipe, then asks for the exit code.
            while (!finished) {
                try {
                    while (in.available() > 0) {
                        // Each byte is cast straight to a char; it is read whether or not debug
                        // logging is on, which keeps the pipe emptied.
                        Character c = new Character((char) in.read());
                        if(logger.isDebugEnabled()){
                            logger.debug(" processAVI ："+c);
                        }
                    }
                    while (err.available() > 0) {
                        Character c = new Character((char) err.read());
                        if(logger.isDebugEnabled()){
                            logger.debug(" processAVI ："+c);
                        }
                    }
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running; only a value returned here ends the loop.
                    exitValue = p.exitValue();
                    finished = true;
                } catch (IllegalThreadStateException e) {
                    // Still running: wait half a second before draining and checking again, so a
                    // 3-second run takes about six passes.
                    Thread.sleep(500);
                }
            }
            if(logger.isDebugEnabled()){
                logger.debug(" processAVI end ...");
            }
        }catch (Exception e) {
            logger.error("doWaitFor(): unexpected exception -",e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one is logged and does
            // not skip the other.
            try{
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                logger.error("doWaitFor IOException -",e);
            }
            
            if(err != null){
                try{
                    err.close();
               }catch (IOException e) {
                    logger.error("doWaitFor IOException -",e);
               }
            }
        }
        
        return exitValue;
    }
}
