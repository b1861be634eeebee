/*
 * Splits a URL into a base and a query-parameter map, takes extra parameters, and writes the URL
 * back out. The url constructor must call setUrl before parseQuery, because parsing reads the uri
 * that setUrl stores. build writes the base and then the parameters in HashMap iteration order, so
 * the original query order is not kept.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

	private String encoding = "UTF-8";
	private URI uri;
	private String baseUrl;
	private String host;
	/**
	 * Keys are unique, so a key repeated in the query keeps its last value.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public static UrlBuilder create() {
		return new UrlBuilder();
	}

	public static UrlBuilder create(String url) {
		return new UrlBuilder(url);
	}

	public UrlBuilder() {

	}

	public UrlBuilder(String url) {
		setUrl(url);
		parseQuery();
	}

	private void parseQuery() {
		// For a URL that cannot be parsed, host stays null, params stay empty and baseUrl keeps
		// the whole string.
		if (uri == null) {
			return;
		}
		host = uri.getHost();
		String query = uri.getRawQuery();
		//没有查询参数时无需解析
		if (query == null) {
			return;
		}
		// The query goes into params, which build() writes after baseUrl.
		baseUrl = baseUrl.substring(0, baseUrl.indexOf('?'));
		String[] queryParts = query.split("&");
		String part;
		String key;
		String value;
		int index;
		for (int i = 0; i < queryParts.length; i++) {
			part = queryParts[i];
			index = part.indexOf('=');
			// For the query "a=1&b&c=&=x", the map gets a→"1", b→null and c→null. In "=x" the '='
			// is at index 0, so "=x" itself becomes the key with a null value.
			key = index > 0 ? part.substring(0, index) : part;
			if (index > 0 && part.length() > index + 1) {
				value = part.substring(index + 1);
			} else {
				value = null;
			}
			//只有key或=后无值时，value为null
			try {
				if (value != null) {
					// If decoding fails, the raw encoded value is kept.
					value = URLDecoder.decode(value, encoding);
				}
			} catch (UnsupportedEncodingException e) {

			}
			params.put(key, value);
		}
	}

	/**
	 * 编译URL
	 */
	public String build() {
		StringBuilder buffer = new StringBuilder();
		if (baseUrl != null) {
			buffer.append(baseUrl);
		}
		// With no parameters, no '?' is added.
		if (params.isEmpty()) {
			return buffer.toString();
		}
		boolean isFirst = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (isFirst) {
				isFirst = false;
				buffer.append('?');
			} else {
				buffer.append('&');
			}
			// Values are URL-encoded, keys are written as they are. A null value is written as the
			// text "null".
			String value = entry.getValue();
			try {
				if (value != null) {
					value = URLEncoder.encode(value, encoding);
				}
			} catch (UnsupportedEncodingException e) {

			}
			// With the example above, b is written back as "b=null".
			buffer.append(entry.getKey()).append('=').append(value);
		}
		return buffer.toString();
	}

	@Override
	public String toString() {
		return build();
	}

	/*-------------------------↓参数设置↓-------------------------*/

	public UrlBuilder addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	public UrlBuilder addParam(String key, Object value) {
		params.put(key, value.toString());
		return this;
	}

	public UrlBuilder addParam(String key, int value) {
		params.put(key, String.valueOf(value));
		return this;
	}

	public UrlBuilder addParam(String key, long value) {
		params.put(key, String.valueOf(value));
		return this;
	}

	public UrlBuilder addParam(String key, float value) {
		params.put(key, String.valueOf(value));
		return this;
	}

	public UrlBuilder setUrl(String url) {
		// setUrl does not clear params or parse again, and host keeps its old value.
		baseUrl = url;
		try {
			uri = URI.create(url);
		} catch (Exception e) {
			AppLog.logDebug("parse url error", e);
			uri = null;
		}
		return this;
	}

	public Map<String, String> getParams() {
		// Returns the live map, so changes to it show up in later build calls.
		return params;
	}
}
