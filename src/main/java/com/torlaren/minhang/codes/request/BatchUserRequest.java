/*
 * Fetches a batch of users in one POST, sending each id with the version stored locally, then
 * saves what comes back. fillBodyParams builds the id list and puts a UserSyncState per id into
 * pendingStates. parseResponse reads those states to choose between insert and update, and to find
 * ids the server did not return. Parent, top-org and charged ids named in the response are fetched
 * through UserRequest.fetchUsers before saving, and a per-thread set of in-flight ids keeps that
 * recursion from requesting the same users again. Users that are missing or cannot be resolved are
 * gathered in failedIds and reported in one ApiException.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class BatchUserRequest extends BaseRequest {

    /** Ids already being fetched further up the current thread's batch chain. */
    private static final ThreadLocal fetching = new ThreadLocal();

    private List userIds;
    /**
     * Keyed by user id. fillBodyParams fills it and parseResponse removes each returned user as it
     * saves it, so any entries left afterwards are ids the server omitted.
     */
    private HashMap pendingStates = new HashMap();
    /**
     * Ids listed in the ApiException thrown at the end of parseResponse.
     */
    private Set failedIds = new HashSet();
    /**
     * When true, every id is sent with version 0 instead of its stored version.
     */
    private boolean forceUpdate;

    public BatchUserRequest(final List userIds, boolean forceUpdate) {
        super();
        this.userIds = userIds;
        this.forceUpdate = forceUpdate;
        method = HttpMethod.POST;
    }

    @Override
    protected void parseResponse(final JSONObject payload) {
        JSONArray userArray = payload.optJSONArray("data");
        List userList = new ArrayList();
        // Ids of related users to fetch before saving; it is a set, so a parent shared by several
        // users is requested once.
        Set parentIds = new HashSet();
        for(int i=0;i<userArray.length();i++) {
            User user = this.parseUser(userArray.optJSONObject(i));

            if(user == null) continue;
            // Users with type 2 and an orgType other than 1 need a top-org user. Without one the
            // user fails at once; with one, that id is fetched so the save loop can find it
            // locally.
            if(user.type == 2 && user.orgType != 1) {
                if(user.topOrgUserId != null && user.topOrgUserId.length() > 0) {
                    parentIds.add(user.topOrgUserId);
                } else {
                    failedIds.add(user.id);
                }
            }
            if(user.isKid()) {
                if(user.momUserId != null) {
                    parentIds.add(user.momUserId);
                }
                if(user.dadUserId != null) {
                    parentIds.add(user.dadUserId);
                }
            }

            if(user.chargeOf != null && user.chargeOf.size() > 0) {
                for(Object chargeId: user.chargeOf) {
                    parentIds.add((String)chargeId);
                }
            }

            if(user.icon != null && user.icon.length() > 0) {
                ImageLoader.queueDownload(DownloadedImageCache.getImageDirName(), user.icon, ImageSize.THUMBNAIL);
            }
            if(user.cover != null && user.cover.length() > 0) {
                ImageLoader.queueDownload(DownloadedImageCache.getImageDirName(), user.cover, ImageSize.MEDIUM);
            }
            userList.add(user);
        }

        // Related users are requested before the save loop, which looks up each org user's parent
        // locally. Ids already being fetched on this thread are not requested again, and a failure
        // there is rethrown only after this batch is saved.
        ApiException nestedError = null;
        if(parentIds.size() > 0) {
            Set chain = (Set) fetching.get();
            boolean outermost = chain == null;
            if(outermost) {
                chain = new HashSet();
                fetching.set(chain);
            }
            // Drops ids that an enclosing batch on this thread is already fetching, then adds this
            // batch's own ids so nested fetches skip them. For example, with chain {a,b} and
            // parentIds {b,c}, only c is requested.
            parentIds.removeAll(chain);
            chain.addAll(pendingStates.keySet());
            try {
                UserRequest.fetchUsers(parentIds, false);
            } catch(ApiException e) {
                nestedError = e;
            } finally {
                // Only the batch that created the set clears it, so nested batches share one chain
                // for the whole call tree.
                if(outermost) {
                    fetching.remove();
                }
            }
        }
        for(Object uObject: userList) {
            User nUser = (User) uObject;
            UserSyncState pendingState = (UserSyncState) pendingStates.get(nUser.id);
            // Checked after the related fetch: if the top-org user is still not stored locally,
            // this user fails and is not saved.
            if((nUser.type==2 && nUser.orgType!=1) && UserRepository.findUser(nUser.topOrgUserId) == null) {
                failedIds.add(nUser.id);
                continue;
            }
            // Stamps the time that UserRequest.filterStale compares against, so a saved user
            // counts as fresh for an hour.
            markModified(nUser);
            // identity stays -1 unless fillBodyParams found the user locally. An existing row is
            // updated with its stored identity and counts, not the parsed values.
            if(pendingState.identity != -1) {
                User oUser = UserRepository.getUser(nUser.id);
                nUser.identity = pendingState.identity;
                nUser.notesCount = oUser.notesCount;
                nUser.photosCount = oUser.photosCount;
                nUser.friendCount = oUser.friendCount;
                nUser.teacherCount = oUser.teacherCount;
                nUser.studentCount = oUser.studentCount;
                UserRepository.update(nUser);
            } else {
                UserRepository.saveUser(nUser);
            }
            pendingStates.remove(nUser.id);
        }

        // Ids that were requested but not returned: those sent with version 0 (no local copy, or
        // forceUpdate) count as failed, while those sent with a stored version are left as they
        // are.
        if(pendingStates.size() > 0) {
            for(Object id: pendingStates.keySet()) {
                String id_string = (String) id;
                if(((UserSyncState)pendingStates.get(id_string)).version == 0) {
                    failedIds.add(id_string);
                }
            }
        }
        // For example, failed ids x and y give the suffix " x,  y, ", in whatever order the
        // HashSet yields them.
        if(failedIds.size() > 0) {
            String failedIdContainer = "";
            Iterator iter = failedIds.iterator();
            while(iter.hasNext()) {
                failedIdContainer += " " +  iter.next() + ", ";
            }
            throw new ApiException(20000, "Batch User Failed: " + failedIdContainer, -1);
        }
        // Batch failures are thrown first, and a nested fetch error surfaces only when this batch
        // had none. In both cases the returned users are already saved.
        if(nestedError != null) {
            throw nestedError;
        }
    }

    private void markModified(User u) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        u.lastModified = c;
    }

    @Override
    protected String getUrl() {
        // Every batch uses the same endpoint; the ids travel in the body.
        return String.format("%s", ApiEndpoints.batchUser);
    }

    @Override
    protected void fillBodyParams(Map params) {
        List epUsers = new ArrayList(); //with version
        for(Object userId: userIds) {
            User eU = UserRepository.findUser((String) userId);
            UserSyncState state = new UserSyncState(this);
            if(eU != null) {
                if(!forceUpdate) {
                    state.version = eU.version;
                }
                // identity is read even under forceUpdate, so parseResponse still updates the
                // existing row instead of inserting a new one.
                state.identity = eU.identity;
            }
            // Each entry is "id.version": a user u1 stored with version 4 becomes "u1.4", while
            // unknown users and forceUpdate send version 0.
            epUsers.add(String.format("%s.%d", userId, state.version));
            // parseResponse looks up this entry for every requested id.
            pendingStates.put((String)userId, state);
        }
        params.put("id", epUsers);
    }
}
