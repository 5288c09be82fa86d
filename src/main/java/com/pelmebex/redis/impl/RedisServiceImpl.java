/*
 * Every method borrows a pooled Jedis connection through call and reports errors either through
 * run, which logs and returns that method's failure value, or through runOrThrow. init has to
 * succeed first: until then pool is null, so each call fails with NullPointerException and yields
 * its failure value or exception.
 */
package com.pelmebex.redis.impl;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.redis.exception.RedisExcepiton;
import com.pelmebex.redis.interfaces.RedisService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Protocol;

/**
 * RedisService over a Jedis pool that init creates. Serializable values are stored with Java
 * serialization. Failures are logged and reported through the return values, except for
 * getStrValue, getValue and exists, which throw RedisExcepiton.
 */
public class RedisServiceImpl implements RedisService {

	private SimpleLogger logger = SimpleLogger.getLogger(RedisServiceImpl.class);

	private JedisPool pool;

	/** 一次 Redis 操作 */
	private interface Action<R> {
		R run(Jedis jedis) throws Exception;
	}

	/**
	 * close on a pooled Jedis returns it to the pool, and the finally does this even when the
	 * action throws; otherwise each failure would keep a connection borrowed.
	 */
	private <R> R call(Action<R> action) throws Exception {
		Jedis jedis = pool.getResource();
		try {
			return action.run(jedis);
		} finally {
			jedis.close();
		}
	}

	/** 失败时记录日志并返回 failed */
	private <R> R run(String what, R failed, Action<R> action) {
		// Catching Exception covers more than Redis errors: a null pool, an unparsable zAdd score
		// or a failed serialization also end in the failure value.
		try {
			return call(action);
		} catch (Exception e) {
			logger.error("redis " + what + " failed", e);
			return failed;
		}
	}

	/**
	 * Used where a null or false result has meaning, so an error must be told apart from a missing
	 * key.
	 */
	private <R> R runOrThrow(String what, Action<R> action) throws RedisExcepiton {
		try {
			return call(action);
		} catch (Exception e) {
			throw new RedisExcepiton("redis " + what + " failed", e);
		}
	}

	/**
	 * UTF-8 is also what Jedis uses for String keys, so a key written here as bytes is the same
	 * key that exists, remove or setKeyExpireTime address by name.
	 */
	private static byte[] bytes(String key) {
		return key.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * close flushes the stream's buffered data into out, so toByteArray must come after it or the
	 * bytes would be cut short.
	 */
	private static byte[] serialize(Serializable value) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(value);
		oos.close();
		return out.toByteArray();
	}

	@Override
	public boolean init(String host, String port, String pwd) {
		try {
			// A blank pwd turns into null so the pool sends no AUTH; a non-numeric port throws
			// here and init returns false.
			pool = new JedisPool(new JedisPoolConfig(), host, Integer.parseInt(port), Protocol.DEFAULT_TIMEOUT,
					StringUtils.isBlank(pwd) ? null : pwd);
			// Building the pool opens no connection, so the ping is what shows the server is
			// reachable.
			call(jedis -> jedis.ping());
			return true;
		} catch (Exception e) {
			logger.error("redis init failed for " + host + ":" + port, e);
			return false;
		}
	}

	@Override
	public void publish(String chanel, String message) {
		run("publish", null, jedis -> jedis.publish(chanel, message));
	}

	/**
	 * 阻塞当前线程，直到 subsrcibe 退订
	 */
	@Override
	public void subScribe(JedisPubSub subsrcibe, String... channels) {
		// Keeps its borrowed connection for as long as the subscription lasts, and run only
		// returns after it ends.
		run("subscribe", null, jedis -> {
			jedis.subscribe(subsrcibe, channels);
			return null;
		});
	}

	@Override
	public boolean setStrValue(String key, String value) {
		return run("set", false, jedis -> "OK".equals(jedis.set(key, value)));
	}

	@Override
	public String getStrValue(String key) throws RedisExcepiton {
		return runOrThrow("get", jedis -> jedis.get(key));
	}

	@Override
	public <T extends Serializable> boolean setValue(String key, T value) {
		return run("set", false, jedis -> "OK".equals(jedis.set(bytes(key), serialize(value))));
	}

	@Override
	public <T extends Serializable> boolean setValue(String key, T value, int expireTime) {
		// SETEX stores value and expiry in one command, so the key never exists without its time
		// limit.
		return run("setex", false, jedis -> "OK".equals(jedis.setex(bytes(key), expireTime, serialize(value))));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Serializable> T getValue(String key) throws RedisExcepiton {
		return runOrThrow("get", jedis -> {
			byte[] value = jedis.get(bytes(key));
			// A missing key gives null; the cast to T is unchecked, so a stored object of another
			// type fails with ClassCastException at the caller, outside runOrThrow.
			return value == null ? null : (T) new ObjectInputStream(new ByteArrayInputStream(value)).readObject();
		});
	}

	@Override
	public boolean setKeyExpireTime(String key, int seconds) {
		// EXPIRE replies 0 when the key does not exist, so false means either a missing key or a
		// failure.
		return run("expire", false, jedis -> jedis.expire(key, seconds) == 1);
	}

	/**
	 * @param timestamp 到期时间，Unix 秒
	 */
	@Override
	public boolean setKeyExpireAtTime(String key, long timestamp) {
		return run("expireAt", false, jedis -> jedis.expireAt(key, timestamp) == 1);
	}

	@Override
	public long remove(String key) {
		return run("del", 0L, jedis -> jedis.del(key));
	}

	/**
	 * @return 剩余秒数；无过期时间为 -1，key 不存在或失败为 -2
	 */
	@Override
	public long getRemainingTimeByKey(String key) {
		return run("ttl", -2L, jedis -> jedis.ttl(key));
	}

	@Override
	public boolean exists(String key) throws RedisExcepiton {
		return runOrThrow("exists", jedis -> jedis.exists(key));
	}

	/**
	 * 有序集合 key 中 value 的计数加 1
	 */
	@Override
	public void increaseByKey(String key, String value) {
		run("zincrby", null, jedis -> jedis.zincrby(key, 1, value));
	}

	/**
	 * value 的计数减去 score，减到 0 及以下时从集合中删除
	 */
	@Override
	public void delIncreaseByKey(String key, String value, Long score) {
		// With a count of 5, score 3 leaves 2; with a count of 2 the result is -1 and the member
		// is removed. An absent member starts at -score and, for a positive score, is removed at
		// once.
		run("zincrby", null, jedis -> jedis.zincrby(key, -score, value) <= 0 ? jedis.zrem(key, value) : null);
	}

	/**
	 * @return value 的计数，不在集合中为 null
	 */
	@Override
	public Long getIncreaseByKey(String key, String value) {
		return run("zscore", null, jedis -> {
			Double score = jedis.zscore(key, value);
			return score == null ? null : score.longValue();
		});
	}

	@Override
	public Long sAdd(String key, String member) {
		// The set, hash and sorted-set methods from here on return the Redis reply, or null when
		// the call failed, so check for null before unboxing.
		return run("sadd", null, jedis -> jedis.sadd(key, member));
	}

	@Override
	public Long sMove(String key, String destinationKey, String member) {
		return run("smove", null, jedis -> jedis.smove(key, destinationKey, member));
	}

	@Override
	public Long sCard(String key) {
		return run("scard", null, jedis -> jedis.scard(key));
	}

	@Override
	public Long sRem(String key, String member) {
		return run("srem", null, jedis -> jedis.srem(key, member));
	}

	@Override
	public Set<String> sMembers(String key) {
		return run("smembers", null, jedis -> jedis.smembers(key));
	}

	@Override
	public Long hSet(String key, String field, String value) {
		return run("hset", null, jedis -> jedis.hset(key, field, value));
	}

	@Override
	public Map<String, String> hgetAll(String key) {
		return run("hgetAll", null, jedis -> jedis.hgetAll(key));
	}

	@Override
	public Long hDel(String key, String field) {
		return run("hdel", null, jedis -> jedis.hdel(key, field));
	}

	@Override
	public Long zAdd(String key, String score, String member) {
		return run("zadd", null, jedis -> jedis.zadd(key, Double.parseDouble(score), member));
	}

	@Override
	public Long zRemrangeByRank(String key, int rangelow, int rangeHigh) {
		// Ranks are zero-based, inclusive and ordered by ascending score, with negatives counting
		// from the end: 0 and -3 remove all but the two highest-scored members.
		return run("zremrangeByRank", null, jedis -> jedis.zremrangeByRank(key, rangelow, rangeHigh));
	}

	@Override
	public Long zRem(String key, String member) {
		return run("zrem", null, jedis -> jedis.zrem(key, member));
	}

	@Override
	public Long zCard(String key) {
		return run("zcard", null, jedis -> jedis.zcard(key));
	}

	@Override
	public Set<String> zrange(String key, int rangeLow, int rangeHigh) {
		return run("zrange", null, jedis -> jedis.zrange(key, rangeLow, rangeHigh));
	}

	@Override
	public Set<String> zrevrange(String key, int rangeLow, int rangeHigh) {
		return run("zrevrange", null, jedis -> jedis.zrevrange(key, rangeLow, rangeHigh));
	}

	@Override
	public Long del(String... keys) {
		return run("del", null, jedis -> jedis.del(keys));
	}
}
