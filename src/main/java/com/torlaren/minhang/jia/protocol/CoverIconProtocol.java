/*
 * Uploads a new cover or icon picture for the current user or, given a user id, for another user,
 * then stores the returned URL. The constructor compresses the image at once through
 * getUploadImagePath, which records each file it re-encodes. execute refuses to send when that
 * gave no path. handleJson saves the URL to the profile or user record, then deletes the uploaded
 * file and each recorded file. getUrl returns that URL once handleJson has run.
 */
package com.torlaren.minhang.jia.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.ImageManager;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CoverIconProtocol extends JSONProtocol {

	private static final String UPLOAD_BASE_URL = "s/change/";

	public static final int TYPE_COVER = 0;
	public static final int TYPE_ICON = 1;
	
	/**
	 * Byte limits: 2,097,152 for covers and 262,144 for icons; a file at or above its limit is
	 * compressed.
	 */
	public static final long MAX_COVER_SIZE = 2*1024*1024;
	public static final long MAX_ICON_SIZE = 256*1024;
	
	private int type;

	private String image;

	// 修改别人的时候，需要xrep

	private boolean isSelf = true;

	private String userId;

	private String mResult;
	/**
	 * Filled by getUploadImagePath with every file path that went into a compression pass, and
	 * emptied from disk by handleJson after a successful upload.
	 */
	private List<String> tempCompressFiles = new ArrayList<String>();
	
	public CoverIconProtocol(int type, String imagePath) {
		super();
		// type is set before compression because getUploadImagePath picks its size limit from it.
		this.type = type;
		method = Method.POST;
		image = getUploadImagePath(imagePath);
		isSelf = true;
	}

	public CoverIconProtocol(int type, String userId, String imagePath) {
		super();
		this.type = type;
		method = Method.POST;
		image = getUploadImagePath(imagePath);
		this.userId = userId;
		isSelf = false;
	}

	
	@Override
	protected String getURL() {
		String url = HztApp.SYSTEM_HOST + UPLOAD_BASE_URL;
		if (type == TYPE_COVER) {
			url += "cover";
		} else {
			url += "icon";
		}
		return url;
	}

	public String getUrl(){
		return mResult;
	}
	
	@Override
	protected void getParams(Map<String, Object> params) {
		// pic is sent only for a known type with a path, and xrep only when the second constructor
		// supplied a user id.
		if ((type==TYPE_COVER||type==TYPE_ICON)&&image != null && image.length() > 0) {
			params.put("pic", image);
		}
		if(userId != null && userId.length() > 0) {
			params.put("xrep", userId);
		}
	}
	
	@Override
	public void execute() throws Exception {
		// A null or empty image, from a missing file or a failed compression, raises code 40000
		// before any request is made.
		if(image == null || image.length() <= 0) {
			throw new HztException(40000);
		}
		checkCancel();
		super.execute();
	}


	@Override
	protected void handleJson(JSONObject object) throws Exception {
		// Expects a "data" object holding the url. If no local user row took the new value, that
		// user is fetched again from the server.
		String url = object.optJSONObject("data").optString("url");
		mResult = url;
		if (isSelf) {
			if (type == TYPE_COVER) {
				ProfileDao.updateCover(url);
			} else {
				ProfileDao.updateIcon(url);
			}
		} else {
			boolean updated = false;
			if (type == TYPE_COVER) {
				updated = UserDao.updateCover(userId, url);
			} else if (type == TYPE_ICON) {
				updated = UserDao.updateIcon(userId, url);
			}
			
			if(!updated) {
				Set<String> userids = new HashSet<String>();
				userids.add(userId);
				UserProtocol.fetchUsers(userids, true);
			}
		}
		
		FileUtil.fileDelete(image);
		if(tempCompressFiles.size() > 0) {
			for (String path : tempCompressFiles) {
				FileUtil.fileDelete(path);
			}
		}
	}
	
	 /**
	  * Each pass decodes the current file (at half its width and height after the first pass) and
	  * writes it again as JPEG at quality 50 until it drops
	  * below the limit; every input path is recorded for later deletion. Example: a 3 MB cover
	  * written out as 900 KB needs one pass. Returns null when the file is missing, undecodable or
	  * cannot be written.
	  */
	 private String getUploadImagePath(String image){
	        long maxSize ;
			// Any type other than TYPE_COVER gets the icon limit.
			if (type == TYPE_COVER) {
				maxSize = MAX_COVER_SIZE;
			} else {
				maxSize = MAX_ICON_SIZE;
			}
	        
	        File imgFile = new File(image);
	        if (imgFile.exists()) {
	            //check attachment size
	            long fileSize = imgFile.length();
	            //if attachment exceeds the size limit, compress it.
	            int index = 0;
	            String tempPath = image;
	            // Example: a 1,048,576-byte icon is at least 262,144, so it is decoded and written
	            // at quality 50. If the result is still at least 262,144 bytes, the next pass
	            // decodes that new file.
	            while (fileSize >= maxSize) {

	            	//compress file
	            	tempCompressFiles.add(tempPath);
	            	BitmapFactory.Options opts = new BitmapFactory.Options();
	            	opts.inSampleSize = index > 0 ? 2 : 1;
	            	Bitmap bm =  BitmapFactory.decodeFile(tempPath, opts);
	            	
	            	if(bm == null) {
	            		return null;
	            	}
	            	
	            	FileOutputStream os = null;
	            	boolean resizeFail = false;
	    			String path = ImageManager.getTempDirectory();
	    			// The current time and pass index go into the name so each pass writes a
	    			// separate file.
	    			File uploadFile = new File(path, String.valueOf(System.currentTimeMillis()) + "temp_file" + index + "upload.png");
	            	try {
		    			os = FileUtil.openOutputStream(uploadFile);
		    			bm.compress(Bitmap.CompressFormat.JPEG, 50, os);
		    			// The path and size move to the new file only after a successful write, so
		    			// the loop test checks that file.
		    			tempPath = uploadFile.getAbsolutePath();
		    			fileSize = uploadFile.length();
	            	} catch (Exception e) {
	            		resizeFail = true;
	                	if(!bm.isRecycled()) {
	                		bm.recycle();
	                	}
	            		IOUtils.closeQuietly(os);
	            		if(resizeFail) {
	            			return null;
	            		}
	    			} finally {
	                	if(!bm.isRecycled()) {
	                		bm.recycle();
	                	}
	            		IOUtils.closeQuietly(os);
		    			if(resizeFail) {
		            		return null;
		                }
	    			}
	            	index++;
	            }
	            
	            // A file already under the limit is returned as given, with no copy.
	            return tempPath;
	        }else{
				return null;
	        }
			
	    }
}
