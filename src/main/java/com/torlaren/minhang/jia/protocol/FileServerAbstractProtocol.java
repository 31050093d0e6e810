/*
 * Base for requests to the file server: on a 401 it drops the stored file-server data, signs in
 * again with FileServerProtocol, then throws code 10008 so the caller can run the request again.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.exception.HztException;

import java.util.Map;

import org.json.JSONObject;

public abstract class FileServerAbstractProtocol extends JSONProtocol {

	protected static String getHost() {
		return "http://" + HztApp.getFileServerHost() + "/2/";
	}
	
	@Override
	public void execute() throws Exception {
		try {
			super.execute();
		} catch (HztException e) {
			// unauthorized: sign in to the file server again and ask the caller to retry
			if (e.getCode() == 401) {
				HztApp.cleanFileServerData();
				// The failed request itself is not repeated here.
				new FileServerProtocol().execute();
				throw new HztException(10008);
			} else {
				throw e;
			}
		}
	}

	@Override
	protected abstract void getParams(Map<String, Object> params);

	@Override
	protected abstract String getURL();

	@Override
	protected abstract void handleJson(JSONObject object) throws Exception;

}
