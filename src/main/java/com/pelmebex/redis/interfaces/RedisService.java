package com.pelmebex.redis.interfaces;

import com.pelmebex.redis.exception.RedisExcepiton;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.JedisPubSub;

/**
 * Contract for Redis access. Only getStrValue, getValue and exists declare RedisExcepiton; the
 * other methods report their outcome through return values.
 */
public interface RedisService {

    /**
     * Interface fields are implicitly public static final, so every implementer and caller shares
     * this one name.
     */
    String NEWS = "JC_NEWS";

    /**
     * 发布频道消息
     * 
     * @param chanel
     * @param message
     */
    void publish(String chanel, String message);

    /**
     * 订阅频道
     * 
     * @param subsrcibe
     * @param channels
     */
    void subScribe(JedisPubSub subsrcibe, String... channels);

    /**
     * 初始化
     * 
     * @param host
     * @param port
     * @param pwd
     * @return
     */
    boolean init(String host, String port, String pwd);

    /**
     * 设置String类型数据
     * 
     * @param key
     * @param value
     * @return
     */
    boolean setStrValue(String key, String value);

    /**
     * 读取String类型数据
     * 
     * @param key
     * @return
     * @throws RedisExcepiton
     */
    String getStrValue(String key) throws RedisExcepiton;

    /**
     * 设置redis内的值
     * 
     * @param key key 作为唯一标识，key允许存放实现Serializable的任意类型数据
     * @param value 默认不设置失效时间
     * @return
     */
    <T extends Serializable> boolean setValue(String key, T value);

    /**
     * 设置redis内的值，并设置过期时间
     * 
     * @param key key 作为唯一标识，key允许存放实现Serializable的任意类型数据
     * @param value 值
     * @param expireTime 过期时间，单位为秒
     * @return
     */
    <T extends Serializable> boolean setValue(String key, T value, int expireTime);

    /**
     * 通过key获取值
     * 
     * @param key
     * @return
     */
    <T extends Serializable> T getValue(String key) throws RedisExcepiton;

    /**
     * 设置缓存过期时间
     * 
     * @param key
     * @param seconds 过期时间，单位为秒
     * @return
     */
    boolean setKeyExpireTime(String key, int seconds);

    /**
     * 设置key的到期时间戳
     * 
     * @param key
     * @param timestamp
     * @return
     */
    boolean setKeyExpireAtTime(String key, long timestamp);

    /**
     * 移除给定的key
     * 
     * @param key
     * @return
     */
    long remove(String key);

    /**
     * 获取指定key的剩余时间
     * 
     * @param key
     * @return 单位秒
     */
    long getRemainingTimeByKey(String key);

    /**
     * 判断key是否存在
     * 
     * @param key
     * @return true（存在） false（不存在）
     * @throws RedisExcepiton
     */
    boolean exists(String key) throws RedisExcepiton;

    /**
     * 将值存入由key标识的集合中
     * 
     * @param key
     * @param value
     */
    void increaseByKey(String key, String value);

    /**
     * 删除集合中某个value
     * 
     * @param key
     * @param value
     * @param score
     */
    void delIncreaseByKey(String key, String value, Long score);

    /**
     * 获取集合中某个value
     * 
     * @param key
     * @param value
     * @return
     */
    Long getIncreaseByKey(String key, String value);

    /**
     * 向key对应的集合添加成员member
     * 
     * @return
     */
    Long sAdd(String key, String member);
    
    /**
     * key 删除成员member 并且存放到destinationKey
     * 
     * @return
     */
    Long sMove(String key,String destinationKey, String member);
    
    /**
     * This method and the next two are named after the Redis set commands SCARD, SREM and
     * SMEMBERS.
     */
    Long sCard(String key);
    
    Long sRem(String key, String member);
    
    Set<String> sMembers(String key);

    /**
     * hset
     * 
     * @return
     */
    Long hSet(String key, String field, String value);
    
    /**
     * hgetAll
     * @return
     */
    Map<String, String> hgetAll(String key);
    
    /**
     * 删除hash 中 指定key中指定的field
     * 
     * @return
     */
    Long hDel(String key, String field);
    
    /**
     * 将元素member 以score为排序添加到集合中
     * @param key
     * @param score
     * @param member
     * @return
     */
    Long zAdd(String key, String score, String member);
    
    /**
     * 删除集合中pos区间的元素
     * @param key
     * @param rangelow
     * @param rangeHigh
     */
    Long zRemrangeByRank(String key, int rangelow, int rangeHigh);
    
    /**
     * 从集合中删除元素
     * @param key
     * @param member
     * @return
     */
    Long zRem(String key, String member);
    
    /**
     * Named after Redis ZCARD, which counts the members of a sorted set.
     */
    Long zCard(String key);
    
    /**
     * Named after Redis ZRANGE. Its rank bounds are both inclusive and may be negative to count
     * from the end, so 0 and -1 cover the whole set.
     */
    Set<String> zrange(String key, int rangeLow, int rangeHigh);
    
    /**
     * Same bounds as zrange, but ranks count down from the highest score, so 0 and 0 give the top
     * member.
     */
    Set<String> zrevrange(String key, int rangeLow, int rangeHigh);
    
    /**
     * 删除给定key
     * @param keys
     * @return
     */
    Long del(String... keys);

}
