/*
 * Describes one request, with its URL, body and optional multipart content path, and receives the
 * response text plus hooks run before and after execution.
 */
package renn.miniram.gaf.network;

public interface INetworkResource {
	public String getName();
	public String getURL();	
	public String getRequestContent();
	public String getMultipartContentPath();
	public String getImgKey();
	public void setResponseContent(String contents);	
	public void onPreExecute();
	public void onPostExecute();
	public StringBuffer getHtml();
}
