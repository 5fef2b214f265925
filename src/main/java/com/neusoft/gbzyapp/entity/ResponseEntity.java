/*
 * Holds only the server's integer status; an unset status reads 0, which is the success value.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 服务器的通用返回：status 0 = 成功
 */
public class ResponseEntity {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
