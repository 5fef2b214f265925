/*
 * Sends raw bytes over one lazily opened socket to a fixed host and port. write is synchronized,
 * so packets from concurrent callers never interleave and the shared socket field is never opened
 * twice at once.
 */
package com.neusoft.app.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * ClassName:TCPSocketConnect.java
 * 
 * TCP 长连接：第一次写数据时连接服务器，之后复用；写失败时关闭连接，下次写重新连接。
 * 在调用线程上阻塞执行，不要在主线程调用。
 */
public class TCPSocketConnect {

	private String host;
	private int port;
	private Socket socket;

	public TCPSocketConnect(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * @Description: 发送数据包
	 * @param data
	 */
	public synchronized void write(byte[] data) {
		try {
			if (socket == null) {
				socket = new Socket(host, port);
			}
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				// Clearing the field makes the next write open a fresh connection.
				socket = null;
			}
		}
	}
}
