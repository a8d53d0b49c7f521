/*
 * Sends a form-encoded POST on a new worker thread and reports one outcome to the handler. On HTTP
 * 200 it reports the body; on timeout, any other status or an I/O failure it reports an error
 * text. A Timer started before the worker races it. Both report through the done flag, so the
 * first to report wins and the other is dropped. A timeout error arrives on the Timer thread,
 * while other results arrive on the worker thread. Each instance reports at most once, since done
 * is never reset.
 */
package com.zalvevex.api.http;

import com.zalvevex.api.util.GSDictionary;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;

public class HttpPostRequester {

	/**
	 * Milliseconds; read when sendPost schedules the timer, so a change applies only to later
	 * calls.
	 */
	public static int TIMEOUT = 30000;

	private static ThreadGroup threadGroup;
	private HttpPostRequestCallback handler;
	/**
	 * Each reporting path checks and sets this in one step before calling the handler, so a late
	 * result after a timeout is dropped.
	 */
	private final AtomicBoolean done = new AtomicBoolean(false);

	public void sendPost(final String url, final GSDictionary params, HttpPostRequestCallback handler) {
		this.handler = handler;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (done.compareAndSet(false, true)) {
					HttpPostRequester.this.handler.onError("Ошибка подключения: истекло время ожидания");
				}
			}
		}, TIMEOUT);
		if (threadGroup == null) {
			threadGroup = new ThreadGroup("MATCHPORTAL_HTTP");
		}
		Thread T = new Thread(threadGroup, new Runnable() {
			public void run() {
				try {
					String query = "";
					// Joins the pairs with &, URL-encoding values as UTF-8 but not names; a=1,
					// b="x y" gives a=1&b=x+y, and no pairs gives an empty body.
					for (NameValuePair p : params.toListOfNameValuePairs()) {
						if (query.equals("")) {
							query = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
						}else{
							query += "&" + p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
						}
					}

					URL u = new URL(url);

					HttpURLConnection c = (HttpURLConnection)u.openConnection();

					c.setDoOutput(true);
					c.setRequestProperty("Connection","close");
					c.setRequestMethod("POST");
					c.setFixedLengthStreamingMode(query.getBytes().length);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					PrintWriter out = new PrintWriter(c.getOutputStream());
					out.print(query);
					out.close();
					String page= "";
					// Any status other than 200, even 201, goes to the catch below and is reported
					// as an error.
					if (c.getResponseCode()!=HttpURLConnection.HTTP_OK) {
						throw new IOException("Ошибка на сервере");
					}

					Scanner s = new Scanner(c.getInputStream());

					while (s.hasNextLine())
					{
						// Lines are joined without separators, so line breaks in the body are
						// lost.
						page += s.nextLine();
					}

					if (done.compareAndSet(false, true)) {
						timer.cancel();
						HttpPostRequester.this.handler.onSuccess(page);
					}
				} catch (IOException e) {
					if (done.compareAndSet(false, true)) {
						timer.cancel();
						HttpPostRequester.this.handler.onError(e.toString());
					}
				}
			}
		});
		T.start();
	}
}
