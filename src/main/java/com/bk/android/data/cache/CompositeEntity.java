/*
 * The constructor does all the preparation. It turns each composite param into a header block and
 * a body, which is either a File or UTF-8 bytes, and it adds up the exact byte count in advance.
 * writeTo then replays the parts in order, ending each with CRLF and then the closing boundary.
 * getContentLength reports the precomputed total, so the two must stay in step. getContent runs
 * writeTo into memory.
 */
package com.bk.android.data.cache;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * multipart/form-data body of a NetRequest's composite params: a value naming an existing local
 * file (a path or a file:// URL) is sent as that file, any other value as UTF-8 text. Progress is reported to the request
 * while the body is written.
 */
public class CompositeEntity extends AbstractHttpEntity {
	private static final byte[] CRLF = { '\r', '\n' };

	private final NetRequest request;
	private final String boundary;
	private final ArrayList<byte[]> heads = new ArrayList<byte[]>();
	private final ArrayList<Object> bodies = new ArrayList<Object>();
	private final byte[] tail;
	private final long length;

	public CompositeEntity(NetRequest request) {
		this.request = request;
		// The boundary is four dashes followed by the clock and a random double, both in hex.
		boundary = "----" + Long.toHexString(System.nanoTime()) + Long.toHexString(Double.doubleToLongBits(Math.random()));
		setContentType("multipart/form-data; boundary=" + boundary);
		long total = 0;
		for (Map.Entry<String, String> e : request.getCompositeParams().entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue();
			File file = new File(value.startsWith("file://") ? value.substring(7) : value);
			StringBuilder head = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			Object body;
			if (value.length() > 0 && file.isFile()) {
				head.append("; filename=\"").append(file.getName())
						.append("\"\r\nContent-Type: application/octet-stream");
				body = file;
				// The file's size is taken now, so the announced length matches what writeTo
				// streams only if the file is unchanged until then.
				total += file.length();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8");
				byte[] text = utf8(value);
				body = text;
				total += text.length;
			}
			byte[] headBytes = utf8(head.append("\r\n\r\n").toString());
			heads.add(headBytes);
			bodies.add(body);
			total += headBytes.length + CRLF.length;
		}
		tail = utf8("--" + boundary + "--\r\n");
		length = total + tail.length;
	}

	/**
	 * getBytes throws UnsupportedEncodingException, which is an IOException. It is rethrown
	 * unchecked because UTF-8 support is required on Java.
	 */
	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isRepeatable() {
		// The parts are held as bytes or File objects and reread on every writeTo, so the body can
		// be sent again.
		return true;
	}

	@Override
	public long getContentLength() {
		return length;
	}

	@Override
	public InputStream getContent() throws IOException {
		// The whole body, including file contents, is buffered in memory here.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		long sent = 0;
		for (int i = 0; i < heads.size(); i++) {
			out.write(heads.get(i));
			sent += heads.get(i).length;
			Object body = bodies.get(i);
			if (body instanceof File) {
				InputStream in = new FileInputStream((File) body);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						sent += n;
						request.notifyProgress((int) sent, (int) length);
					}
				} finally {
					in.close();
				}
			} else {
				out.write((byte[]) body);
				sent += ((byte[]) body).length;
			}
			out.write(CRLF);
			sent += CRLF.length;
			request.notifyProgress((int) sent, (int) length);
		}
		out.write(tail);
		out.flush();
		// The counter never includes the tail, so this final call reports length/length to mark
		// completion.
		request.notifyProgress((int) length, (int) length);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
