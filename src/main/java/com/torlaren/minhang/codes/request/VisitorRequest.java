/*
 * Loads visit data for a user in one of two modes chosen by browseType. With "not_browse" it reads
 * the yuanIds and jiaIds arrays into two id sets, exposes them as result and fetches those users.
 * Otherwise it reads one page of visits, upserts each Visitor under userId, works out the next
 * page and fetches the visitors' users. getUrl picks the matching endpoint and adds the page
 * number after page 0.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.VisitorDao;
import com.torlaren.minhang.database.entity.Visitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorRequest extends BaseRequest {

    private String userId;
    /**
     * "not_browse" selects the id-list mode; any other value, null included, selects paged visits.
     */
    private String browseType;
    private VisitorRequest(final String userId, final String browseType) {
        this.userId = userId;
        this.browseType = browseType;
        method = HttpMethod.GET;
    }

    public static VisitorRequest create(String userId, String browseType) {
        return new VisitorRequest(userId, browseType);
    }

    private int page;
    private List visitors = new ArrayList();
    /**
     * Set from hasMore: page+1 when there are more pages, otherwise -1.
     */
    private int nextPage;

	@Override
	protected void parseResponse(JSONObject payload) {
        if ("not_browse".equals(browseType)){
            JSONObject map = payload.optJSONObject("data");
            Set yuanIds = new HashSet();
            Set jiaIds = new HashSet();
            List<Set> ids = new ArrayList();
            // A missing array stops parsing there, but finally still sets result, so it may hold
            // fewer than two sets.
            try {
                JSONArray a = map.getJSONArray("yuanIds");
                for (int i = 0; i < a.length(); ++i) {
                    String id = a.get(i).toString();
                    yuanIds.add(id);
                }
                // result holds yuanIds first, then jiaIds.
                ids.add(yuanIds);

                JSONArray b = map.getJSONArray("jiaIds");
                for (int i = 0; i < b.length(); ++i) {
                    String id = b.get(i).toString();
                    jiaIds.add(id);
                }
                ids.add(jiaIds);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                super.result = ids;
            }
            // Both sets are fetched even after a parse error, and either may be empty.
            UserRequest.fetchUsers(yuanIds,false);
            UserRequest.fetchUsers(jiaIds,false);
        } else {
            if (payload != null) {
            JSONObject data = payload.optJSONObject("data");
            if (data != null) {
                // The first page replaces all visitors stored for this user.
                if (this.page == 0) {
                    VisitorDao.deleteVisitors(this.userId);
                }

                int hasmore = data.optInt("hasMore");
                // Both 0 and -1 mean no more pages; hasMore 1 on page 0 gives nextPage 1.
                if(hasmore!=0 && hasmore!=-1){
                    this.nextPage = page +1;
                }else{
                    this.nextPage=-1;
                }

                JSONArray visitsArr = data.optJSONArray("visits");
                if (visitsArr != null && visitsArr.length() > 0) {
                    Set ids = new HashSet();
                    for (int i = 0; i < visitsArr.length(); i++) {
                        JSONObject visitorJson = visitsArr.optJSONObject(i);
                        Visitor visitor = this.parseVisitor(visitorJson, this.userId);
                        ids.add(visitor.userId);
                        this.visitors.add(visitor);

                        Visitor old = VisitorDao.findVisitor(userId, visitor.userId);
                        // Upsert keyed by the owner and visitor ids; an existing row keeps its
                        // identity.
                        if (old != null) {
                            visitor.identity = old.identity;
                            VisitorDao.update(visitor);
                        } else {
                            VisitorDao.insert(visitor);
                        }
                    }
                    // The users for all visitors on the page are fetched in one call, after the
                    // rows are saved.
                    if (ids.size() > 0)
                        UserRequest.fetchUsers(ids, false);
                }
            }
          }
        }

	}

	@Override
	protected String getUrl() {
        StringBuffer query = new StringBuffer();
        String url = null;
        if ("not_browse".equals(browseType)){
            //未浏览学管列表
            url = String.format(ApiEndpoints.noteUnvisits,userId);
        }else{
            // Page 0 uses the bare path; page 2, for example, adds "?page=2".
            if (page > 0) {
                query.append("?");
                query.append("page=").append(String.valueOf(page));
                url = String.format(ApiEndpoints.noteVisits, userId) + query.toString();
            } else {
                url = String.format(ApiEndpoints.noteVisits, userId);
            }
        }
		return url;
	}

	@Override
	protected void fillBodyParams(Map params) {
	}

}
