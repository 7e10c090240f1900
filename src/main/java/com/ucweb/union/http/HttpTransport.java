/*
 * Sends one HTTP or HTTPS request over HttpURLConnection and turns the reply into a Response,
 * reporting failures as int codes where 0 means success. execute copies the request into
 * networkRequest, adding Host, Connection and User-Agent headers when they are absent, and calls
 * openConnection to create and configure the connection. It then applies the method, headers and
 * body and connects. readResponse must follow an execute that returned 0, because it reads the
 * status, headers and body from the connection field that openConnection sets. The result is kept
 * in the response field, so a second readResponse call returns 0 without touching the connection.
 */
package com.ucweb.union.http;

import android.os.Build;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.Response;
import com.ucweb.union.net.ResponseBody;
import com.ucweb.union.net.DefaultTrustManager;
import com.ucweb.union.net.UserAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Transform a single request
 * 1.Open connection
 * 2.Apply request parameters
 * 3.Send request data
 * 4.Wait and receive response data
 */
public final class HttpTransport {
	/**
	 * Used when there is no stream or the stream is already exhausted: no media type, length 0,
	 * and a new empty Buffer on each source() call, so readers never share a position.
	 */
	private static final ResponseBody EMPTY_BODY = new ResponseBody(){
		@Override
		public final MediaType contentType(){
			return null;
		}

		@Override
		public final long contentLength(){
			return 0;
		}

		@Override
		public final BufferedSource source(){
			return new Buffer();
		}
	};
	public final Dispatcher dispatcher;
	public final Request request;
	private Request networkRequest;
	public Response response;
	/**
	 * Set only by openConnection, after every setting has succeeded; readResponse dereferences it
	 * without a check.
	 */
	public HttpURLConnection connection;

	public HttpTransport(final Dispatcher dispatcher, final Request request){
		this.dispatcher = dispatcher;
		this.request = request;
	}

	/**
	 * Send the request and prepare the incoming content stream
	 * @return Error code
	 */
	public final int execute(){
		if(request == null) return -4;

		// Appending the default properties
		try {
			final Request.Builder builder = request.newBuilder();

			if(request.header("Host") == null){
				final URL url = request.url;
				final String protocol = url.getProtocol();
				int defaultPort;
				if(StringUtils.equal(protocol, "http")){
					defaultPort = 80;
				}else if(StringUtils.equal(protocol, "https")){
					defaultPort = 443;
				}else{
					// Other protocols keep any explicit port in Host; openConnection later rejects
					// them with -302.
					defaultPort = -1;
				}
				final int port = url.getPort();
				final String host;
				// Use 'hostname:port' form
				if(port == -1 || port == defaultPort)
					host = url.getHost();
				else
					host = url.getHost() + ':' + port;
				builder.header("Host", host);
			}

			// Keep-alive from Froyo on, disabled before
			if(request.header("Connection") == null){
				if(AppContextHolder.sdk(Build.VERSION_CODES.FROYO)){
					builder.header("Connection", "keep-alive");
				}else{
					// System.setProperty is process-wide, so this turns keep-alive off for every
					// later HttpURLConnection in the process, not only for this request.
					System.setProperty("http.keepAlive", "false");
				}
			}

			if(request.header("User-Agent") == null)
				builder.header("User-Agent", UserAgent.getUserAgent());

			networkRequest = builder.build();
		}catch(IOException e){
			return -4;
		}
		if(networkRequest != null){
			// Request
			final int err = openConnection();
			if(err != 0){
				return err;
			}

			// Setup request methods
			try {
				// setRequestMethod must run before the body stream is opened; an unknown method
				// raises ProtocolException and gives -322.
				connection.setRequestMethod(networkRequest.method);
			}catch(ProtocolException e){
				return -322;
			}

			// Setup request properties
			for(final Map.Entry<String, List<String>> e : networkRequest.headers.entrySet()){
				for(final String v : e.getValue()){
					connection.setRequestProperty(e.getKey(), v);
				}
			}

			// Write request data if there is one.
			final RequestBody requestBody = networkRequest.body;
			if(requestBody != null){
				final MediaType contentType = requestBody.contentType();
				// Enable data write (GET -> POST)
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType.toString());
				try {
					final long contentLength = requestBody.contentLength();
					// Example: a 1500-byte body is sent with Content-Length 1500 in fixed-length
					// mode; a length of 0, or a negative unknown length, switches to chunked mode
					// with 8192-byte chunks.
					if(contentLength > 0){
						connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
						connection.setFixedLengthStreamingMode((int)contentLength);
					}else {
						connection.setChunkedStreamingMode(8192);
					}

					final BufferedSink sink =
							Okio.buffer(Okio.sink(connection.getOutputStream()));
					requestBody.writeTo(sink);
					// Closing the sink also closes the connection's output stream; an IOException
					// while writing returns -4 before connect is reached.
					AppContextHolder.closeQuietly(sink);
				}catch(IOException e){
					return -4;
				}
			}

			// Send the request through the server
			try {
				// If a body was written, getOutputStream has already connected and this call is
				// ignored; otherwise it opens the connection. The two specific catches must stay
				// ahead of IOException, their superclass.
				connection.connect();
				return 0;
			}catch (SocketTimeoutException e){
				return -118;
			}catch (UnknownHostException e){
				return -137;
			}catch(IOException e){
				return -104;
			}
		}else {
			return -9;
		}
	}

	/**
	 * Open a connection with a specify protocol (Http or Https)
	 * @return Error code
	 */
	private int openConnection(){
		if(networkRequest == null) return -4;

		final URL url = networkRequest.url;
		boolean supported = false;
		final String protocol = url.getProtocol();
		if(StringUtils.equal(protocol, "http"))
			supported = true;
		else if(StringUtils.equal(protocol, "https"))
			supported = true;
		if(!supported) return -302;
		try {
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Apply some settings
			connection.setConnectTimeout(dispatcher.connectTimeout);
			connection.setReadTimeout(dispatcher.readTimeout);
			connection.setDoInput(true);
			// Redirects are not followed, so a 3xx status reaches readResponse, which gives it no
			// body.
			connection.setInstanceFollowRedirects(false);
			// Use the platform trust store for HTTPS connections
			if(networkRequest.url.getProtocol().equalsIgnoreCase("https")
					&& connection instanceof HttpsURLConnection){
				try {
					final HttpsURLConnection urlConnection =
							(HttpsURLConnection)connection;

					final SSLContext sc;
					try{
						sc = SSLContext.getInstance("TLS");
						// Null key managers and a null SecureRandom leave those parts to the TLS
						// defaults; init failures travel out as NetworkException so the inner
						// catch can return their code.
						sc.init(null, new TrustManager[]{
								new DefaultTrustManager()}, null);
					}catch(NoSuchAlgorithmException e){
						throw new NetworkException(-113, e);
					}catch (KeyManagementException e){
						throw new NetworkException(-134, e);
					}
					urlConnection.setSSLSocketFactory(sc.getSocketFactory());
				}catch(NetworkException e){
					return e.code;
				}
			}
			this.connection = connection;
			return 0;
		}catch(IOException ex){
			return -102;
		}
	}

	/**
	 * Receive the Network response data
	 * @return Error code
	 */
	public final int readResponse(){
		if(response != null) return 0;

		// Reading the status code and status line
		final int code;
		final String message;
		try {
			// getResponseCode waits for the status line, so a read timeout surfaces here as -7;
			// other I/O failures give -320.
			code = connection.getResponseCode();
			message = connection.getResponseMessage();
		}catch (final SocketTimeoutException e) {
			return -7;
		}catch(IOException e){
			return -320;
		}

		// Reading response headers
		final Response.Builder builder = new Response.Builder();
		builder.request(networkRequest);
		builder.code(code);
		builder.message(message);
		builder.headers(connection.getHeaderFields());

		// Setup Body
		final InputStream responseStream;
		// Reading response body
		if(HttpURLConnection.HTTP_OK <= code && code < HttpURLConnection.HTTP_MULT_CHOICE){
			// Success response code
			try {
				responseStream = connection.getInputStream();
			}catch(IOException ex){
				return -324; // Read response body failed
			}
		} else if(code >= HttpURLConnection.HTTP_BAD_REQUEST){
			// Failure response code
			responseStream = connection.getErrorStream();
		}else {
			responseStream = null;
		}
		final ResponseBody body;
		if(responseStream != null){
			try {
				final BufferedSource source =
						Okio.buffer(Okio.source(responseStream));
				// exhausted blocks until one byte or the end of the stream arrives; a non-empty
				// body without a Content-Type header is rejected with -320.
				if(!source.exhausted()){
					final String mediaType = connection.getHeaderField("Content-Type");
					if(StringUtils.isEmpty(mediaType))
						return -320;
					final MediaType contentType = MediaType.parse(mediaType);
					final String contentLength = connection.getHeaderField("Content-Length");
					// Without Content-Length the whole body is read into memory now; with it, the
					// open source goes into the body for the caller to read later.
					if(StringUtils.isEmpty(contentLength)){
						body = ResponseBody.fromBytes(contentType, source.readByteArray());
					}else{
						body = ResponseBody.fromSource(contentType, Long.parseLong(contentLength), source);
					}
				}else {
					body = EMPTY_BODY;
				}
			}catch (final SocketTimeoutException e) {
				return -7;
			}catch(IOException e){
				return -320;
			}
		}else {
			body = EMPTY_BODY;
		}

		builder.body(body);

		response = builder.build();
		return 0;
	}
}
