/*
 * Runs one HTTP request off the UI thread and hands the outcome to a listener on the UI thread.
 * The caller builds it with an address and a return type, sets the method, headers, params and
 * listener, then executes it; the execute arguments are ignored. For the string type,
 * doInBackground sends either a GET with params appended to the query or a form-encoded POST
 * through the Apache client, and returns the body as text. For the bitmap type it opens the
 * address with HttpURLConnection and decodes the stream. A static helper clips a bitmap to rounded
 * corners.
 */
package com.dordeza.nimbuswatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dordeza.nimbuswatch.common.CommonFunction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebRequest extends AsyncTask<String, String, Object>{
	
	/**
	 * Return-type values compared with equals in doInBackground; any other string makes it return
	 * null.
	 */
	public static final String RETURN_TYPE_STRING = "string";
	public static final String RETURN_TYPE_BITMAP = "bitmap";
	public static final String METHOD_POST = "post";
	public static final String METHOD_GET = "get";
	
	public interface onRequestEvent{
		public void onRequestFinish(WebRequest inView, Object inData);
	}

	String mAddress, mReturnType;
	private Header[] mHeaders;
	private NameValuePair[] mParams;
	private String mMethod;
	/**
	 * Holds this so onPostExecute can pass the task itself to the listener.
	 */
	private WebRequest mInstance;
	onRequestEvent mOnRequestEvent;
	
	public WebRequest(String inAddress, String inReturnType){
		mAddress = inAddress;
		mReturnType = inReturnType;
		mInstance = this;
		// GET is the default until setMethod is called.
		mMethod = METHOD_GET;
	}
	
	public void setHeaders(Header... inHeaders){
		mHeaders = inHeaders;
	}
	
	public void setParams(NameValuePair... inParams){
		mParams = inParams;
	}
	
	public void setMethod(String inMethod){
		mMethod = inMethod;
	}
	
	public void setRequestEvent(onRequestEvent inEvent){
		mOnRequestEvent = inEvent;
	}
	
	@Override
	protected Object doInBackground(String... inParams) {
		HttpResponse response;
		InputStream content = null;
		BufferedReader reader;
		String address = mAddress;
		String result = "";
		
		
		DefaultHttpClient httpclient = new DefaultHttpClient();		
			
		if(mReturnType.equals(RETURN_TYPE_STRING)){
			try {
				if(mMethod.equals(METHOD_GET)){
					// The "?" is added even with no params, and only values are URL-encoded, not
					// names; e.g. q="a b" and n="1" give address?q=a+b&n=1.
					address += "?";
					if(mParams != null)
						for(int i = 0; i < mParams.length; i++){
							address += mParams[i].getName() + "=" + URLEncoder.encode(mParams[i].getValue(), "UTF-8");
							if(!(i == mParams.length -1)){
								address += "&";
							}							
						}
					HttpGet request = new HttpGet(address);
					request.setHeaders(mHeaders);
					
					CommonFunction.putDebugLog(String.format("WebRequest:\nUrl : %s\nHeaders : %s", address, new Gson().toJson(mHeaders)));
					response = httpclient.execute(request);	
				}else if (mMethod.equals(METHOD_POST)){
					HttpPost request = new HttpPost(address);
					if(mParams != null){
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						for (NameValuePair param : mParams)
							params.add(param);
						request.setEntity(new UrlEncodedFormEntity(params));						
					}
					if(mHeaders != null )
						request.setHeaders(mHeaders);
					Gson gson = new Gson();
					CommonFunction.putDebugLog(String.format("WebRequest:\nUrl : %s\nHeaders : %s\nParams : %s", mAddress, gson.toJson(mHeaders), gson.toJson(mParams)));
					response = httpclient.execute(request);
				}else{
					// An unrecognised method sends nothing and leaves content null.
					response = null;
				}
				
				
				// Exceptions from connecting or executing are logged and also leave content null.
				if(response != null)
					content = response.getEntity().getContent();
			} catch (IOException e) {
				CommonFunction.putWarnLog(e);	
			}
			
			// read the response body; a missing stream ends up in the warn log and "" is returned
			try {
				// readLine drops line terminators, so a multi-line body comes back joined with no
				// newlines.
				reader = new BufferedReader(new InputStreamReader(content, "utf-8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				if(content != null)
					content.close();
				result = sb.toString();
				try{
					CommonFunction.putDebugLog(String.format("WebRequest:\nUrl : %s\nResult : %s", address, result));
				}catch(Exception e){
					CommonFunction.putWarnLog(e);
				}
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);	
			} finally{
				try {
					if(content != null)
						content.close();
				} catch (Exception e2) {				
				}
				// Runs in finally, so the client's connections are released whether or not the
				// body was read.
				httpclient.getConnectionManager().shutdown();
			}
			// Stays "" on any failure in either try block.
			return result;
		}else if(mReturnType.equals(RETURN_TYPE_BITMAP)){
			Bitmap inImgBitmap = null;
			try {
				// The bitmap path uses only the address; method, headers and params are not sent.
				URL url = new URL(address);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				
				content = connection.getInputStream();
				// decodeStream yields null for data that is not an image, and an IOException also
				// leaves null, so the listener can receive a null bitmap.
				inImgBitmap = BitmapFactory.decodeStream(content);
						
			} catch (IOException e) {
				CommonFunction.putWarnLog(e);	
			}finally{
				try {
					if(content != null)
						content.close();
				} catch (Exception e2) {				
				}
			}				
			return inImgBitmap;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground; with no listener set, the result is dropped.
		super.onPostExecute(result);
		if(mOnRequestEvent != null)
			mOnRequestEvent.onRequestFinish(mInstance, result);
	}

	public Header[] getHeaders(){
		return mHeaders;
	}
	
	public NameValuePair[] getParams(){
		return mParams;
	}
	
	public String getMethod(){
		return mMethod;
	}
	
	public String getAddress(){
		return mAddress;
	}
	
	/**
	 * Draws an opaque rounded rectangle with corner radius pixels on a transparent ARGB_8888
	 * canvas of the source's size, then draws the source with SRC_IN so only pixels inside that
	 * shape remain. The corners become transparent, and a new bitmap is returned.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap inImgBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inImgBitmap);
        Paint paint = new Paint();  
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        RectF rectF = new RectF(rect);  
        paint.setAntiAlias(true);  
        canvas.drawARGB(0, 0, 0 ,0);  
        paint.setColor(0xff424242);  
        canvas.drawRoundRect(rectF, pixels, pixels, paint);  
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
        return inImgBitmap;
	}
}
