/*
 * Runs MyBatis mapped statements by id through the SqlSession that SqlSessionDaoSupport supplies;
 * only save turns Spring's DataAccessException into the checked DataBaseAccessException, while the
 * list queries let it propagate.
 */
package com.pelmebex.orm;

import com.pelmebex.exception.DataBaseAccessException;
import com.pelmebex.orm.page.Page;

import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.support.SqlSessionDaoSupport;
import org.springframework.dao.DataAccessException;

/**
 * 通用数据访问：按 MyBatis 语句id 执行，服务所有记录类型
 */
public class BaseDao<T> extends SqlSessionDaoSupport {

	/**
	 * 插入记录，返回影响行数
	 */
	public int save(String statementId, T record) throws DataBaseAccessException {
		try {
			return getSqlSession().insert(statementId, record);
		} catch (DataAccessException e) {
			throw new DataBaseAccessException("save failed for statement " + statementId, e);
		}
	}

	/**
	 * 按样例记录查询全部记录
	 */
	public List<T> getList(String statementId, T example) {
		return getSqlSession().<T> selectList(statementId, example);
	}

	/**
	 * 按样例记录查询本页的记录，放入 page
	 */
	public void getList(String statementId, T example, Page<T> page) {
		// RowBounds skips getFirst() rows and takes up to pageSize, so page 3 of size 10 returns
		// rows 20 to 29 of the full result.
		page.setResult(getSqlSession().<T> selectList(statementId, example,
				new RowBounds(page.getFirst(), page.getPageSize())));
	}
}
