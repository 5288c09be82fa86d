/*
 * Runs the redisService bean against a local Redis. It covers plain and serialized values with
 * expiry, sets, hashes, sorted sets, per-field counters, and publish and subscribe. It then checks
 * missing and expiring keys, rank ranges, and a service pointed at an unused port. Every key
 * starts with the per-instance prefix k, so runs do not touch each other's data.
 */
package com.pelmebex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.redis.exception.RedisExcepiton;
import com.pelmebex.redis.impl.RedisServiceImpl;
import com.pelmebex.redis.interfaces.RedisService;

import redis.clients.jedis.JedisPubSub;

/**
 * Redis through the redisService bean, against the Redis on 127.0.0.1:6379.
 */
public class RedisServiceTest extends BackendTestBase {

	private final String k = "test:" + System.nanoTime() + ":";

	private RedisService redis;

	@Before
	public void init() {
		redis = bean("redisService", RedisService.class);
		assertTrue(redis.init("127.0.0.1", "6379", ""));
	}

	@Test
	public void valuesSetsHashesSortedSetsCountersAndMessages() throws Exception {
		assertTrue(redis.setStrValue(k + "s", "text"));
		assertEquals("text", redis.getStrValue(k + "s"));
		Date date = new Date(42);
		// setValue stores any object with a lifetime in seconds; the Date comes back equal, with
		// more than 90 of its 100 seconds left.
		assertTrue(redis.setValue(k + "v", date, 100));
		assertEquals(date, redis.<Date> getValue(k + "v"));
		assertTrue(redis.getRemainingTimeByKey(k + "v") > 90);
		assertTrue(redis.exists(k + "v"));
		assertEquals(1, redis.remove(k + "v"));
		assertFalse(redis.exists(k + "v"));

		redis.sAdd(k + "set", "a");
		redis.sAdd(k + "set", "b");
		// sMove answers 1 when the member moved, leaving only "a" in the first set.
		assertEquals(Long.valueOf(1), redis.sMove(k + "set", k + "set2", "b"));
		assertEquals(Long.valueOf(1), redis.sCard(k + "set"));
		assertEquals(Long.valueOf(1), redis.sRem(k + "set2", "b"));
		assertEquals(new LinkedHashSet<String>(Arrays.asList("a")), redis.sMembers(k + "set"));

		redis.hSet(k + "hash", "f1", "v1");
		redis.hSet(k + "hash", "f2", "v2");
		assertEquals(Long.valueOf(1), redis.hDel(k + "hash", "f1"));
		assertEquals("v2", redis.hgetAll(k + "hash").get("f2"));
		assertEquals(1, redis.hgetAll(k + "hash").size());

		redis.zAdd(k + "z", "1", "low");
		redis.zAdd(k + "z", "2", "mid");
		redis.zAdd(k + "z", "3", "high");
		assertEquals(Long.valueOf(1), redis.zRem(k + "z", "mid"));
		assertEquals(Long.valueOf(2), redis.zCard(k + "z"));
		// Removing rank 0 to 0 drops the lowest score, leaving only "high".
		assertEquals(Long.valueOf(1), redis.zRemrangeByRank(k + "z", 0, 0));
		assertEquals(Arrays.asList("high"), new ArrayList<String>(redis.zrange(k + "z", 0, -1)));

		redis.increaseByKey(k + "count", "page");
		redis.increaseByKey(k + "count", "page");
		redis.increaseByKey(k + "count", "page");
		assertEquals(Long.valueOf(3), redis.getIncreaseByKey(k + "count", "page"));
		// delIncreaseByKey subtracts the given amount: 3 minus 2 leaves 1, and taking away the
		// last 1 leaves nothing, so the read gives null.
		redis.delIncreaseByKey(k + "count", "page", 2L);
		assertEquals(Long.valueOf(1), redis.getIncreaseByKey(k + "count", "page"));
		redis.delIncreaseByKey(k + "count", "page", 1L);
		assertNull(redis.getIncreaseByKey(k + "count", "page"));

		List<String> got = new ArrayList<String>();
		// The listener unsubscribes after its first message, which ends subScribe so the thread
		// can finish.
		JedisPubSub listener = new JedisPubSub() {
			public void onMessage(String channel, String message) {
				got.add(message);
				unsubscribe();
			}
		};
		Thread subscriber = new Thread(() -> redis.subScribe(listener, k + "news"));
		subscriber.start();
		// A Redis message published before the subscription exists is lost, so the check publishes
		// again on each try until the subscriber thread has heard one.
		await(() -> {
			redis.publish(k + "news", "hello");
			return !got.isEmpty();
		});
		subscriber.join(5000);
		assertEquals("hello", got.get(0));
		// del counts only keys that exist; here those are the string, the set and the hash.
		assertEquals(Long.valueOf(3), redis.del(k + "s", k + "set", k + "hash"));
	}

	@Test
	public void missingAndExpiredKeys() throws Exception {
		assertNull(redis.getStrValue(k + "none"));
		assertNull(redis.getValue(k + "none"));
		assertFalse(redis.exists(k + "none"));
		// -2 is the Redis answer for a key that does not exist.
		assertEquals(-2, redis.getRemainingTimeByKey(k + "none"));
		assertFalse(redis.setKeyExpireTime(k + "none", 10));
		assertTrue(redis.setValue(k + "short", "gone soon", 1));
		assertTrue(redis.setStrValue(k + "at", "x"));
		// Expire-at takes Unix seconds, so this is one second from now; the 2.1 s sleep outlasts
		// both this and the 1 s lifetime above.
		assertTrue(redis.setKeyExpireAtTime(k + "at", System.currentTimeMillis() / 1000 + 1));
		Thread.sleep(2100);
		assertNull(redis.getValue(k + "short"));
		assertFalse(redis.exists(k + "at"));
	}

	@Test
	public void rankBoundsAreRedisRanks() {
		for (int i = 1; i <= 4; i++) {
			redis.zAdd(k + "rank", String.valueOf(i), "m" + i);
		}
		assertEquals(Arrays.asList("m1", "m2", "m3", "m4"), new ArrayList<String>(redis.zrange(k + "rank", 0, -1)));
		// Negative ranks count from the end, so -2 to -1 are the two highest scores.
		assertEquals(Arrays.asList("m3", "m4"), new ArrayList<String>(redis.zrange(k + "rank", -2, -1)));
		assertEquals(Arrays.asList("m4"), new ArrayList<String>(redis.zrevrange(k + "rank", 0, 0)));
		// Removing ranks 1 to 2 drops m2 and m3, so the reverse order becomes m4 then m1.
		assertEquals(Long.valueOf(2), redis.zRemrangeByRank(k + "rank", 1, 2));
		assertEquals(Arrays.asList("m4", "m1"), new ArrayList<String>(redis.zrevrange(k + "rank", 0, -1)));
		redis.del(k + "rank");
	}

	@Test
	public void unreachableRedisThrowsOnlyFromTheThrowingCalls() {
		RedisService down = new RedisServiceImpl();
		// With port 1, init answers false, setStrValue answers false and sCard gives null, while
		// the three reads below throw RedisExcepiton.
		assertFalse(down.init("127.0.0.1", "1", null));
		assertFalse(down.setStrValue(k, "x"));
		assertNull(down.sCard(k));
		refused(RedisExcepiton.class, () -> down.getStrValue(k));
		refused(RedisExcepiton.class, () -> down.getValue(k));
		refused(RedisExcepiton.class, () -> down.exists(k));
	}
}
