/*
 * Loads medals and medalings from the server and stores them locally through MedalDao and
 * MedalingDao. The request type selects the URL, the body and how the data array is parsed. Medal
 * details are fetched by id through fetchInBatches, which splits long id lists into POSTs of at
 * most BATCH_LIMIT. Parsing medalings or recent medal ids starts further requests: user fetches
 * for the owners, then a detail request for the medals they reference, all run synchronously
 * inside parseResponse.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.MedalDao;
import com.torlaren.minhang.database.dao.MedalingDao;
import com.torlaren.minhang.database.entity.Medal;
import com.torlaren.minhang.database.entity.Medaling;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedalRequest
	extends BaseRequest
{

	public static final int	TYPE_EDIT_MEDAL					= 1;

	public static final int	TYPE_EDIT_MEDALING				= 2;

	public static final int	TYPE_ISSUE_MEDAL				= 3;

	public static final int	TYPE_RECEIVE_MEDAL				= 4;

	public static final int	TYPE_USER_MEDAL_MEDALINGS		= 5;

	public static final int	TYPE_USER_MEDAL_ISSUING			= 6;

	public static final int	TYPE_USER_MEDALING_RECENT		= 7;

	public static final int	TYPE_USER_MEDALING_NOTE_RECENT	= 8;

	public static final int	TYPE_MEDAL_DETAIL_REQUEST		= 99;

	/**
	 * Largest number of medal ids sent in one detail request.
	 */
	private static final int	BATCH_LIMIT					= 150;

	private int				type;

	private String			userId;

	private String			medalId;

	private String			cursor;

	private long			since							= 0;

	private long			until							= 0;

	private int				count;

	private List			medals;

	private List			medalings;

	private List			medalIds;

	private int				total;

	private List			targets;

	/**
	 * Requests the details of the given medals.
	 * 
	 * @param medals_
	 *            The ids of the medals to get the details of.
	 */
	private MedalRequest(List medals_)
	{
		method = HttpMethod.POST;
		type = TYPE_MEDAL_DETAIL_REQUEST;
		targets = medals_;
	}

	/**
	 * Only unknown ids are requested when withLocal is true, so withLocal = true skips medals
	 * MedalDao already has.
	 */
	public static void fetchInBatches(Set medalIds_, boolean withLocal)
	{

		int allSize = medalIds_.size();
		final List medalIdList = new ArrayList();
		Iterator it = medalIds_.iterator();
		int i = 0;
		if (withLocal)
		{
			while (it.hasNext())
			{
				String candidate = (String) it.next();
				if (!MedalDao.hasMedal(candidate))
				{
					medalIdList.add(candidate);
				}
			}

		} else
		{
			medalIdList.addAll(medalIds_);
		}
		int size = medalIdList.size();
		// Lists shorter than the limit go in one request. For 320 ids, times is 2, the loop sends
		// ids 0 to 150 and 150 to 300, and the remainder sends 300 to 320. For exactly 300 ids the
		// remainder is empty and nothing more is sent.
		if (size > 0 && size < BATCH_LIMIT)
		{
			new MedalRequest(medalIdList).execute();
		} else if (size >= BATCH_LIMIT)
		{

			int times = (size / BATCH_LIMIT);
			int offsetEnd = 0;
			for (; i < times; i++)
			{
				int offset = i * BATCH_LIMIT;
				offsetEnd = offset + BATCH_LIMIT;
				// The sublists are views of medalIdList, which is not changed while the requests
				// run.
				new MedalRequest(medalIdList.subList(offset, offsetEnd))
					.execute();
			}
			if ((size - offsetEnd) > 0)
			{
				new MedalRequest(medalIdList.subList(offsetEnd, size)).execute();
			}

		}

	}

	@Override
	protected void parseResponse(JSONObject json)
	{
		// Request types are folded into three parsing shapes: medal lists, medaling lists and
		// recent medal id lists. Types not listed keep the medal-list shape.
		int responseType = TYPE_EDIT_MEDAL;
		switch (type)
		{
		case TYPE_EDIT_MEDAL:
		case TYPE_USER_MEDAL_MEDALINGS:
		case TYPE_MEDAL_DETAIL_REQUEST:
			responseType = TYPE_EDIT_MEDAL;
			break;
		case TYPE_EDIT_MEDALING:
		case TYPE_USER_MEDAL_ISSUING:
			responseType = TYPE_EDIT_MEDALING;
			break;
		case TYPE_USER_MEDALING_RECENT:
			responseType = TYPE_USER_MEDALING_RECENT;
			break;
		}

		JSONArray list = json.optJSONArray("data");
		int l = list.length();
		if (responseType == TYPE_EDIT_MEDAL)
		{
			medals = new ArrayList();

			for (int i = 0; i < l; i++)
			{
				final Medal m = parseMedal(list.optJSONObject(i));
				medals.add(m);
				// An existing cached medal lends its local identity to the parsed one, so update
				// rewrites that row instead of adding a duplicate.
				Medal cacheMedal = MedalDao.getMedal(m.id);
				if (cacheMedal != null)
				{
					m.identity = cacheMedal.identity;
					MedalDao.update(m);
				} else
				{
					MedalDao.insert(m);
				}
			}

		} else if (responseType == TYPE_EDIT_MEDALING)
		{
			medalings = new ArrayList();
			Set userIds = new HashSet();
			Set medalIds_ = new HashSet();
			for (int i = 0; i < l; i++)
			{
				final Medaling medaling = parseMedaling(list.optJSONObject(i));

				medalings.add(medaling);
				userIds.add(medaling.userId);
				medalIds_.add(medaling.medalId);

				// Medalings are upserted the same way, keyed by their server id and keeping the
				// cached identity.
				Medaling cacheMedaling = MedalingDao.getMedaling(medaling.id);
				if (cacheMedaling != null)
				{
					medaling.identity = cacheMedaling.identity;
					MedalingDao.update(medaling);
				} else
				{
					MedalingDao.insert(medaling);
				}
			}

			// User and medal details referenced by the medalings are fetched after all medalings
			// are stored. The HashSets collapse repeats to one id each.
			if (userIds.size() > 0)
				UserRequest.fetchUsers(userIds, false);
			if (medalIds_.size() > 0)
			{
				new MedalRequest(new ArrayList(medalIds_)).execute();
			}
		} else if (responseType == TYPE_USER_MEDALING_RECENT)
		{
			// Here the data array holds plain medal ids, and total is their count; their details
			// are then requested in a single request.
			total = l;
			medalIds = new ArrayList();
			for (int i = 0; i < l; i++)
			{
				medalIds.add(list.optString(i));
			}
			if (medalIds.size() > 0)
			{
				new MedalRequest(medalIds).execute();
			}
		}
	}

	@Override
	protected String getUrl()
	{
		String url = "";
		switch (type)
		{
		case TYPE_EDIT_MEDAL:
			url = String.format(ApiEndpoints.yUserMedals, userId);
			break;
		case TYPE_EDIT_MEDALING:
			url = String.format(ApiEndpoints.yMedalMedalings, medalId, cursor);
			break;
		case TYPE_ISSUE_MEDAL:
			url = String.format(ApiEndpoints.yUserMedalIssue, userId);
			break;
		case TYPE_RECEIVE_MEDAL:
			url = String.format(ApiEndpoints.yMedalIssue, medalId);
			break;
		case TYPE_USER_MEDAL_MEDALINGS:
			url = String.format(ApiEndpoints.userMedals, userId);
			break;
		case TYPE_USER_MEDAL_ISSUING:
			url = String.format(ApiEndpoints.userMedalMedalings, userId, medalId);
			break;
		case TYPE_USER_MEDALING_RECENT:
			url = String.format(ApiEndpoints.userRecentMedalings, userId);
			break;
		case TYPE_USER_MEDALING_NOTE_RECENT:
			url = String.format(ApiEndpoints.userRecentMedalingNotes, userId);
			break;
		case TYPE_MEDAL_DETAIL_REQUEST:
			url = ApiEndpoints.batchMedals;
			break;
		}

		// Only the two medaling listings take paging parameters; zero values are left out.
		if (type == TYPE_USER_MEDAL_ISSUING || type == TYPE_EDIT_MEDALING)
		{
			String tmpUrl = "?";
			if (since > 0)
			{
				tmpUrl = "?since=" + since + "&";
			}
			if (until > 0)
			{
				tmpUrl += "until=" + until + "&";
			}
			if (count > 0)
			{
				tmpUrl += "count=" + count + "&";
			}
			// Removes the trailing "&", or the lone "?" when no parameter is set. With since 5 and
			// count 10 the suffix becomes "?since=5&count=10". With none set it becomes empty and
			// nothing is appended.
			tmpUrl = tmpUrl.substring(0, tmpUrl.length() - 1);
			if (tmpUrl.length() > 0)
			{
				url += tmpUrl;
			}
		}
		return url;
	}

	@Override
	protected void fillBodyParams(Map data)
	{
		// Only the issue, receive and detail types send a body, each putting the targets list
		// under its own key.
		switch (type)
		{
		case TYPE_ISSUE_MEDAL:
			data.put("medalId", targets);
			break;
		case TYPE_RECEIVE_MEDAL:
			data.put("userId", targets);
			break;
		case TYPE_MEDAL_DETAIL_REQUEST:
			data.put("id", targets);
			break;
		}
	}

	@Override
	protected void onContent(InputStream data)
	{
		// Types not listed, issue and receive and the recent-notes listing, skip the base content
		// handling, so their responses are not parsed.
		switch (type)
		{
		case TYPE_EDIT_MEDAL:
		case TYPE_USER_MEDAL_MEDALINGS:
		case TYPE_EDIT_MEDALING:
		case TYPE_USER_MEDAL_ISSUING:
		case TYPE_USER_MEDALING_RECENT:
		case TYPE_MEDAL_DETAIL_REQUEST:
			super.onContent(data);
		default:
			break;
		}
	}
}
