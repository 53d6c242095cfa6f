/*
 * Static helpers: order numbers and UUID strings, reflective copying of a JSON object into a bean,
 * elapsed-time and Chinese-numeral formatting, parsing of query strings and message user data,
 * reading a web page's title, description, icon and charset, resolving a media URI to a file path,
 * and reading a public IP from a web page. The only shared state is one precompiled URL pattern.
 * The network helpers block the calling thread while they read.
 */
package com.sybeno.PDKangfu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yuntongxun.ecsdk.ECMessage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.HtmlCleaner;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.MetaTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeList;
import org.json.me.JSONObject;

public class GeneralUtil {
	
    public enum shared_keys{
        notices_latestId,
        message_latestId
    }

	/**
	 * Appends a random number to a 17-digit timestamp that runs down to milliseconds. The number
	 * is not zero-padded, so results are 18 to 20 characters long.
	 */
	public static String getOrderNum() {  
		Date  date = new Date();  
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");  
		return df.format(date)+getThree();  
	}  
	
	public static String getThree(){  
		// Returns 0 to 999 as plain decimal text, so 7 becomes "7", not "007".
		Random rad=new Random(); 
		return rad.nextInt(1000)+"";  
	} 
    
	/** 
	 * 返回UUID及去掉横线的UUID，以逗号分隔
	 */
	public static String getUUID(){
		UUID uuid = UUID.randomUUID();  
		String uu = uuid.toString();  
		// Drops the hyphens at indexes 8, 13, 18 and 23, which leaves the 32 hex digits.
		String sub = uu.substring(0, 8)+uu.substring(9, 13)+uu.substring(14, 18)+uu.substring(19, 23)+uu.substring(24);
		return uu+","+sub;
		
	}



	/**
	 * 使用jsonObject转bean
	 * @param jsonObj json对象
	 */
	public static void getJsonStrToBean(JSONObject jsonObj,Object obj) {
		// Each key is copied to the field of the same name declared on obj's own class. Fields
		// inherited from superclasses are not found by getDeclaredField.
		Enumeration<String> uie = jsonObj.keys();
		while (uie.hasMoreElements()) {
			try {
				String key = uie.nextElement();
				Field f;
				f = obj.getClass().getDeclaredField(key);
				f.setAccessible(true);  
				// A primitive boolean field gets true only when the value's text equals "true",
				// ignoring case. Any other text gives false.
				if(f.getType().getSimpleName().equals("boolean"))
				{
					f.set(obj, jsonObj.get(key).toString().toLowerCase().equals("true"));
				}else {
					f.set(obj, jsonObj.get(key));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 毫秒转为时分秒
	 * @param time
	 * @return
	 */
	public static String getSecound(int time) {
		
		// Hours are not wrapped at 24. For example, 3725000 ms gives 3725 s, 62 min and 1 h, which
		// becomes "01:02:05".
		int miao = time/1000;
		int fen = miao/60;
		int shi = fen/60;
		
		fen = fen%60;
		miao = miao%60;
		return (shi<10?("0"+shi):shi)+":"+(fen<10?("0"+fen):fen)+":"+(miao<10?("0"+miao):miao);
	}

	public static String getSecound(Long time) {

		// The Long is narrowed to int before the division.
		int miao = time.intValue()/1000;
		int fen = miao/60;
		int shi = fen/60;

		fen = fen%60;
		miao = miao%60;
		return (shi<10?("0"+shi):shi)+":"+(fen<10?("0"+fen):fen)+":"+(miao<10?("0"+miao):miao);
	}
	
		/** 
		 * 根据数字返回中文数字
		 * @param d
		 * @return
		 */
		public static String getCnNumber(int d)  
		   {  
		          String[] digits = { "零", "一", "二", "三", "四", "五", "六", "七", "八","九" };  
		          String[] units = { "", "十", "百", "千", "万", "十", "百", "千", "亿" };   
		          /** 
		           *  
		           取整 
		           */  
		          String s = String.valueOf(d);  
		          StringBuffer sb = new StringBuffer();  
		          // Each decimal character maps to its numeral. A negative input fails here
		          // because "-" cannot be parsed.
		          for (int i = 0; i < s.length(); i++) {  
		              String index = String.valueOf(s.charAt(i));  
		              sb = sb.append(digits[Integer.parseInt(index)]);  
		          }  
		          /** 
		           * 添加单位 
		           */  
		          String sss = String.valueOf(sb);  
		          // Units are inserted from the right end, so earlier insert positions stay valid.
		          // For example, 305 becomes "三零五" and then "三百零十五", because zeros keep their
		          // unit. More than nine digits runs past the units array.
		          for (int i = 0, j = sss.length(); j > 0; i++, j--) {  
		              sb = sb.insert(j, units[i]);  
		          }  
		          
		          return sb.toString();  
		    }  


	/**
	 * 根据数字返回大写数字
	 * @param d
	 * @return
	 */
	public static String getCnBigNumber(int d)
	{
		String[] digits = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌","玖" };
		String[] units = { "元", "拾", "佰","仟", "万", "拾", "佰", "仟", "亿" };
		/**
		 *
		 取整
		 */
		String s = String.valueOf(d);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			String index = String.valueOf(s.charAt(i));
			sb = sb.append(digits[Integer.parseInt(index)]);
		}
		/**
		 * 添加单位
		 */
		String sss = String.valueOf(sb);
		// Same insertion as getCnNumber, but units[0] is "元". For example, 12 becomes "壹贰", then
		// "壹贰元", then "壹拾贰元".
		for (int i = 0, j = sss.length(); j > 0; i++, j--) {
			sb = sb.insert(j, units[i]);
		}

		return sb.toString();
	}
	
		
		public static org.json.JSONObject getECMessageUserDataJsonString(ECMessage msg)
		{
			try {
				if (msg.getUserData() != null && !msg.getUserData().isEmpty())
				{
					String userData = msg.getUserData();
					// Parses only the text from the first "{" through the last "}". With no
					// braces, substring throws, and the catch returns null.
					return new org.json.JSONObject(userData.substring(userData.indexOf("{"), userData.lastIndexOf("}")+1));
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}
		
		 /**
	     *
	     * <p>Description: 解析url</p>
	     * @param result
	     * @return
	     */
	    public static Map<String,String> getZbarParse(String result)
	    {
	    	// A null result, or one without "?", returns an empty map rather than null.
	    	Map<String,String> map=new HashMap<String, String>();
	    	try {
	    		  if(result!=null && result.indexOf("?")!=-1)
	    		  {
	    			  // Everything after the first '?' is read as key=value pairs without
	    			  // decoding; a repeated key keeps its last value, an empty value is "", and
	    			  // a pair without '=' makes the whole result null.
	    			  String resource= result.substring(result.indexOf("?")+1, result.length());
	    			  String[] compress=resource.split("&");
	    			  for (String str : compress) {
	    				   String[] keyvalues=str.split("=", -1);
	    				    String key=keyvalues[0];
	    				    // Only the part after the first "=" is kept, so "a=b=c" stores "b"
	    				    // under "a".
	    				    String value=keyvalues[1];
	    				    map.put(key, value); 
					}
	    		  }
			} catch (Exception e) {
				map = null;
			}
	    	return map;
	    }
	
	 /**
	  * matches() requires the whole string to fit this pattern: an optional scheme or "www", then
	  * non-CJK and non-space characters up to a dot and one of the listed endings, then more such
	  * characters. Any space or Chinese character makes it fail.
	  */
	 private static Pattern socketp = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");

	    public static boolean isUrl(String url){
	        Matcher matcher = socketp.matcher(url);
	        return matcher.matches();
	    }


	// Parse the URL to extract title, icon and description from the head.
    public static Map<String, String> getHtmlInfo(String url,String charset){
        Map<String, String> result = new HashMap<>();
        String desc    = "";
        String title   = "";
        try {
            String icon = "";
            Parser myParser = new Parser(url);
            if (charset != null) {
                myParser.setEncoding(charset);
            }
            // Filter for <head> tags
            NodeFilter frameNodeFilter = new NodeFilter() {
                @Override
                public boolean accept(Node node) {
                    // Accepts nodes whose text equals "head", ignoring case. Only the direct
                    // children of those nodes are examined below.
                    return node.getText().toLowerCase().equals("head");
                }
            };
            // Filter the document for the tags
            NodeList nodeList = myParser.extractAllNodesThatMatch(frameNodeFilter);
            for (int i = 0; i < nodeList.size(); i++) {
                Node node = nodeList.elementAt(i);
                for (int j = 0; j < node.getChildren().size(); j++) {
                    // MetaTag and TitleTag are tested before the general TagNode branch, so the
                    // link branch sees only the remaining tags.
                    if (node.getChildren().elementAt(j) instanceof MetaTag)
                    {
                        org.htmlparser.tags.MetaTag meta = (MetaTag) node.getChildren().elementAt(j);
						// Only the first non-empty description is kept.
						if (meta.getAttribute("name") != null && meta.getAttribute("name").equals("description") && desc.isEmpty())
						{
							desc = meta.getAttribute("content");
						}
                    }
                    else if (node.getChildren().elementAt(j) instanceof org.htmlparser.tags.TitleTag && title.isEmpty())
                    {
						org.htmlparser.tags.TitleTag meta = (org.htmlparser.tags.TitleTag) node.getChildren().elementAt(j);
						title = meta.getStringText();
                    }
                    else if(node.getChildren().elementAt(j) instanceof TagNode)
                    {
                        org.htmlparser.nodes.TagNode meta = (org.htmlparser.nodes.TagNode)node.getChildren().elementAt(j);
                        if( meta.getAttribute("rel") != null && meta.getAttribute("href") != null && meta.getAttribute("rel").contains("icon"))
                        {
                           String href = meta.getAttribute("href").toLowerCase();
                            try {
                                // Only take an icon while none has been found yet
                                new URL(icon);
                            } catch (Exception e) {
                                // The lowercased href is checked for a known image extension
                                // anywhere in the string, not only at its end.
                                if(href.indexOf(".ico") != -1 || href.indexOf(".png") != -1
                                        || href.indexOf(".jpg") != -1|| href.indexOf(".jpeg") != -1
                                        || href.indexOf(".gif") != -1|| href.indexOf(".pdg") != -1
                                        || href.indexOf(".svg") != -1|| href.indexOf(".bmp") != -1)
                                {
                                    icon = meta.getAttribute("href");
                                    // An href without "http" is resolved against the page URL. For
                                    // example, img/a.png on a page under /x/ becomes /x/img/a.png
                                    // on the same host.
                                    if(icon.indexOf("http") == -1)
                                    {
                                        URL tempurl = new URL(url);
                                        icon = new URL(tempurl, icon).toString();
                                    }
                                }
                            }
                        }
                    }

                }

            }
            // These keys are added only when parsing finishes. On any exception the map comes back
            // empty.
            result.put("title", title);
            result.put("icon",icon);
            result.put("desc",desc);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取网页编码
     * @param url
     * @return
     * @throws Exception
     */
	public static String getCharset(URL url) throws Exception {
		// Tries, in order, the Content-Type header, an http-equiv meta tag, then a charset meta
		// tag, and falls back to "utf-8". The two meta lookups each open their own stream on the
		// URL.
		URLConnection urlConnection = url.openConnection();
		String charset = null;

		if (charset == null) {
			charset = getCharsetFromContentTypeString(urlConnection
					.getHeaderField("Content-Type"));
		}

		if (charset == null) {
			charset = getCharsetFromContent(url);
		}

		if (charset == null) {
			charset = getCharsetFromMeta(url);
		}
		if (charset == null)
		{
			charset = "utf-8";
		}

		HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
		httpUrlConnection.disconnect();

		return charset;
	}

	public static String getCharsetFromContentTypeString(String contentType) {

		if (null != contentType) {
			// For example, "text/html; charset=GBK" gives "GBK". A name the runtime does not
			// support gives null.
			Matcher matcher = Pattern.compile("charset=([a-z\\d\\-]*)", Pattern.CASE_INSENSITIVE).matcher(contentType);

			if (matcher.find()) {
				String s = matcher.group(1);
				if (Charset.isSupported(s)) {
					return s;
				}
			}
		}
		return null;
	}

	public static String getCharsetFromContent(URL url) throws IOException {
		InputStream inputStream = url.openStream();
		try {
		byte[] chunk = new byte[2048];
		// Only the bytes returned by this single read, at most 2048, are searched, so a tag
		// further into the page is missed. The bytes are decoded with the platform default
		// charset.
		int bytesRead = inputStream.read(chunk);
		if (bytesRead > 0) {
			String content = new String(chunk);


			Matcher matcher = Pattern.compile("\\<meta\\s*http-equiv=[\\\"\\']content-type[\\\"\\']\\s*content\\s*=\\s*[\"']text/html\\s*;\\s*charset=([a-z\\d\\-]*)[\\\"\\'\\>]",Pattern.CASE_INSENSITIVE).matcher(content);

			if(matcher.find()) {
				String s = matcher.group(1);
				if (Charset.isSupported(s)) {
					return s;
				}
			}
		}
		} finally {
			inputStream.close();
		}
		return null;
	}

	public static String getCharsetFromMeta(URL url) throws Exception {
		InputStream inputStream = url.openStream();
		try {
		byte[] chunk = new byte[2048];
		int bytesRead = inputStream.read(chunk);
		if (bytesRead > 0) {
			String content = new String(chunk);


			// The captured name is returned only if the runtime supports it; otherwise the method
			// returns null.
			Matcher matcher = Pattern.compile("\\<meta\\s*[\\\"\\']charset=([a-z\\d\\-]*)[\\\"\\'\\>]",Pattern.CASE_INSENSITIVE).matcher(content);

			if(matcher.find()) {
				String s = matcher.group(1);
				if (Charset.isSupported(s)) {
					return s;
				}
			}
		}
		} finally {
			inputStream.close();
		}

		return null;
	}

	


	/**
	 * 根据Uri返回path
	 * @param contentUri
	 * @param context
	 * @return
	 */
public static String getRealPathFromURI(Uri contentUri, Context context) {
		   
		    String res = null;
		      String[] proj = { MediaStore.Images.Media.DATA };
		      // Returns null when there is no cursor or the cursor has no rows. The cursor is
		      // closed in every case once it is obtained.
		      Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		      if (cursor == null) {
		          return null;
		      }
		      try {
		      if(cursor.moveToFirst()){
		          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		          res = cursor.getString(column_index);
		      }
		      } finally {
		      cursor.close();
		      }
		      return res;
		    
		}


	public static String getNetIp() {
		try {
			HtmlCleaner htmlCleaner = new HtmlCleaner();
			URL url = null;
			url = new URL("http://cmyip.com/");
            
			// Selects links with these classes inside h3 elements and reads the first one's href.
			Object[] node = htmlCleaner.clean(url).evaluateXPath(
					"//h3//a[@class='btn btn-primary btn-xs']");// 获取需要的节点
			if (node != null) {
				Object[] temp = (Object[]) node;
				org.htmlcleaner.TagNode b = (org.htmlcleaner.TagNode) temp[0];
				
				String href = b.getAttributeByName("href");
				// Takes the text after "?" and returns the part after the first "=", so an href
				// ending in "?k=v" gives "v". Any failure, including no matching link, returns "".
				String tempStr = href.substring(href.indexOf("?")+1,href.length());
				String[] params = tempStr.split("=");
				return params[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
