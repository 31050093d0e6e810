/*
 * Sends a DELETE that removes one image from a note: getURL puts the note id in the path and the
 * image address in the url query parameter, e.g. noteId "n1" and imageUrl "a.jpg" give SYSTEM_HOST
 * + "s/note/n1/image?url=a.jpg". No body parameters are sent and handleJson ignores the reply.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;

import java.util.Map;

import org.json.JSONObject;

public class DeleteNotePictureProtocol  extends JSONProtocol{

	private static final String URL = "s/note/%s/image";
	String noteId;
	String imageUrl;
	public DeleteNotePictureProtocol(String noteId,String imageUrl) {
		this.noteId = noteId;
		this.imageUrl = imageUrl;
		this.method = Method.DELETE;
	}

	public static DeleteNotePictureProtocol getDeleteNotePictureProtocol(String noteId,String imageUrl) {
		return new DeleteNotePictureProtocol(noteId, imageUrl);
	}
	@Override
	protected String getURL() {
		String subUrl=String.format(URL, noteId);
		String parameter = "?";
		parameter += String.format("url=%s", imageUrl);
		subUrl += parameter;
		return HztApp.SYSTEM_HOST + subUrl;
	}

	@Override
	protected void getParams(Map<String, Object> paramsMap) {

	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		
	}

}
