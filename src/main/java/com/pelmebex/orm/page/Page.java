/*
 * Page request and result holder; pageNo and pageSize are fixed at construction and result is
 * filled later.
 */
package com.pelmebex.orm.page;

import java.util.List;

/**
 * 分页：页码从1开始
 */
public class Page<T> {

	private int pageNo;
	private int pageSize;
	private List<T> result;

	public Page(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	/**
	 * 本页第一条记录的偏移量
	 */
	public int getFirst() {
		// Page 1 starts at 0; page 3 of size 10 starts at 20.
		return (pageNo - 1) * pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}
}
