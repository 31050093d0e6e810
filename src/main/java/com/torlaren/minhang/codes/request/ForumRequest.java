/*
 * Fetches the forum list or saves a forum's profile and mirrors the server's answer into the local
 * ForumDao and ForumExtraDao tables. The mode chosen by the constructor drives getUrl,
 * fillBodyParams, execute, onContent and parseResponse. In list mode a GET replaces every stored
 * forum with the returned ones, then fetches the owners' user records. In save mode an optional
 * icon file is uploaded first and its result becomes the icon parameter of the POST. The saved
 * forum then overwrites the local row.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.ForumDao;
import com.torlaren.minhang.database.dao.ForumExtraDao;
import com.torlaren.minhang.database.entity.Forum;
import com.torlaren.minhang.database.entity.ForumExtra;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumRequest extends BaseRequest
{
    /**
     * Selects the endpoint, the body fields, the upload step and how the response is handled; only
     * the list and update modes are set by the constructors shown.
     */
    private int mode;
    private static final int MODE_CREATE = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_LIST = 2;
    private static final int MODE_UPDATE = 3;

    private String iconPath;
    private String forumId;
    private JSONObject data;
    private String icon;

    public List forumIds;
    private String name;
    private String desc;

    public ForumRequest()
    {
        mode = MODE_LIST;
        method = HttpMethod.GET;
    }

    public ForumRequest(String forumId, String name, String desc,
            String iconPath)
    {
        this.forumId = forumId;
        this.name = name;
        this.desc = desc;
        this.iconPath = iconPath;

        mode = MODE_UPDATE;
        method = HttpMethod.POST;
    }

    public static ForumRequest forForumList()
    {
        return new ForumRequest();
    }

    public static ForumRequest forSave(String forumId, String name,
            String desc, String iconPath)
    {
        return new ForumRequest(forumId, name, desc, iconPath);
    }

    @Override
    protected String getUrl()
    {
        String url = null;
        switch (mode)
        {
        case MODE_CREATE:
            url = ApiEndpoints.forum;
            break;
        case MODE_LIST:
            url = ApiEndpoints.forums;
            break;
        case MODE_UPDATE:
            // The forum id fills the placeholder in the profile endpoint's format string; a null
            // id would be formatted as the text "null".
            url = String.format(ApiEndpoints.forumProfile, forumId);
            break;
        case MODE_DELETE:
            url = String.format(ApiEndpoints.forumById, forumId);
            break;
        }
        return url;
    }

    @Override
    protected void fillBodyParams(Map fillData)
    {
        // Empty or null name, desc and icon values are left out of the body, so the server
        // receives only the fields being changed.
        if (mode == MODE_CREATE || mode == MODE_UPDATE)
        {
            if (name != null && name.length() > 0)
            {
                try
                {
                    // Name and description are URL-encoded as UTF-8 before they go into the body;
                    // the raw text is used if the encoding is rejected.
                    fillData.put("name", URLEncoder.encode(name, "utf-8"));
                } catch (UnsupportedEncodingException e)
                {
                    fillData.put("name", name);
                }
            }
            if (desc != null && desc.length() > 0)
            {
                try
                {
                    fillData.put("desc", URLEncoder.encode(desc, "utf-8"));
                } catch (UnsupportedEncodingException e)
                {
                    fillData.put("desc", desc);
                }
            }
            if (icon != null && icon.length() > 0)
                fillData.put("icon", icon);
            if (data != null)
                fillData.put("data", data.toString());
        }
    }

    private void deleteForum()
    {
    	ForumDao.deleteForum(forumId);
    }

    @Override
    public void execute()
    {
        // List and delete go straight to the base request; every other mode may need an icon
        // upload before the main call.
        if (mode == MODE_LIST || mode == MODE_DELETE)
        {
            super.execute();
        } else
        {
            if (iconPath != null && iconPath.length() > 0)
            {
                // The upload runs synchronously here, so the icon value is ready before
                // super.execute builds the body through fillBodyParams.
                final FileUploadTask task = new FileUploadTask(
                        105, iconPath, -1, -1, null, 512000L,
                        90001);
                task.execute();
                // The upload's result is stored as a string and sent as the icon field.
                icon = task.getResult().toString();
            }
            super.execute();
            if (iconPath != null && iconPath.length() > 0)
            {
                try
                {
                    switch (mode)
                    {
                    case 105:
                        if (iconPath.contains(ImageCache.getTempDir()))
                            FileUtils.deleteFileQuietly(iconPath);
                        break;
                    }
                } catch (SecurityException e)
                {
                }
            }
        }
    }

    @Override
    protected void onContent(InputStream data)
    {
        // In delete mode the body is not parsed; a response removes the forum locally by its id.
        if (mode == MODE_DELETE)
            deleteForum();
        else
            super.onContent(data);
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException
    {
        if (mode == MODE_CREATE || mode == MODE_UPDATE)
        {

            if (json != null)
            {
                // A missing data object raises JSONException, which this method declares, so
                // nothing is saved.
                JSONObject jsonObject = json.getJSONObject("data");
                com.torlaren.minhang.database.entity.Forum forum = parseForum(jsonObject);
                // The extra record is written, and forumId updated, only when ForumDao reports a
                // positive result for the save.
                if (ForumDao.saveForum(forum) > 0)
                {
                    forumId = forum.forumId;
                    saveForum(forum);
                }
            }
        } else if (mode == MODE_LIST)
        {
            JSONArray array = json.getJSONArray("data");
            if (array != null)
            {
                // Every stored forum is deleted before the returned ones are inserted, so forums
                // the server no longer lists disappear locally.
                ForumDao.deleteAllForums();
                Set owners = new HashSet();
                forumIds = new ArrayList();

                // Each forum that saves with a positive result adds its id to forumIds and its
                // owner to the set. The HashSet gives one user fetch per owner even when several
                // forums share one.
                for (int i = 0; i < array.length(); i++)
                {
                    final Forum v = parseForum(array.optJSONObject(i));
                    if (ForumDao.saveForum(v) > 0)
                    {
                        forumIds.add(v.forumId);
                        owners.add(v.owner);
                        saveForum(v);
                    }
                }
                // Owner records are fetched in one call after the loop, and only if at least one
                // forum was saved.
                if (owners.size() > 0)
                    UserRequest.fetchUsers(owners, false);
            }
        }
    }

    private void saveForum(Forum oldF)
    {
        // Reads the forum's existing extra record with type argument 1 so that its unread count
        // survives the rewrite; with no record the count becomes -1.
        com.torlaren.minhang.database.entity.ForumExtra ofe = ForumExtraDao
                .getForumExtra(oldF.forumId, 1);
        int unread = -1;
        if (ofe != null)
            unread = ofe.unread;
        com.torlaren.minhang.database.entity.ForumExtra nfe = new ForumExtra();
        nfe.forumId = oldF.forumId;
        // The new record is written with type 2 and takes the forum's v field as its version.
        nfe.type = 2;
        nfe.unread = unread;
        nfe.version = oldF.v;
        ForumExtraDao.saveForumExtra(nfe);
    }
}
