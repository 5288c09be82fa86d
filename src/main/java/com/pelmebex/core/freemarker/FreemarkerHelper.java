/*
 * Renders classpath FreeMarker templates into strings through one shared Configuration held by a
 * singleton, turning read and processing failures into IllegalStateException that names the
 * template.
 */
package com.pelmebex.core.freemarker;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * 以类路径下的 FreeMarker 模板（UTF-8）生成文本
 */
public class FreemarkerHelper {

	private static final FreemarkerHelper instance = new FreemarkerHelper();

	/**
	 * The Configuration keeps a cache of parsed templates, which later calls for the same path
	 * reuse.
	 */
	private final Configuration cfg = new Configuration(Configuration.VERSION_2_3_33);

	private FreemarkerHelper() {
		cfg.setClassForTemplateLoading(FreemarkerHelper.class, "/");
		cfg.setDefaultEncoding("UTF-8");
	}

	public static FreemarkerHelper getInstance() {
		return instance;
	}

	/**
	 * @param folder 模板目录，例如 /template/email/
	 * @param templateName 模板文件名
	 * @param model 模板数据
	 * @throws IllegalStateException 模板不存在或生成失败
	 */
	public String getProcessContent(String folder, String templateName, Map<String, Object> model) {
		try {
			// The path is plain concatenation, so folder must end with a slash: /template/email/
			// plus a.ftl gives /template/email/a.ftl.
			Template template = cfg.getTemplate(folder + templateName);
			StringWriter out = new StringWriter();
			template.process(model, out);
			return out.toString();
		} catch (IOException e) {
			throw new IllegalStateException("template " + folder + templateName + " can not be read", e);
		} catch (TemplateException e) {
			throw new IllegalStateException("template " + folder + templateName + " process failed", e);
		}
	}
}
