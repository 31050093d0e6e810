/*
 * Fetches a batch of notes by id with a POST and persists the results locally. fillBodyParams
 * sends each id with the locally stored version. parseResponse parses the returned notes, fetches
 * their owners and medals, then persists each note and records its combined key and any
 * replaced-id maps. With failOnEmpty set, a response with no usable notes throws ApiException.
 * getMissingIds can be called afterwards to see which requested ids are still absent locally.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteListRequest

	extends BaseRequest

{

	private Set		noteIds;

	private boolean	skipVersion;

	private boolean	failOnEmpty;

	private List	oldCombinMaps	= null;

	private List	keys;

	/**
	 * Passed to parseNote; the shorter constructors set it to true.
	 */
	private boolean	withLocal		= true;

	public NoteListRequest(Set noteIds_, boolean skipVersion_,
							boolean failOnEmpty_,
							boolean withLocal_)

	{
		noteIds = noteIds_;
		skipVersion = skipVersion_;
		method = HttpMethod.POST;
		failOnEmpty = failOnEmpty_;
		withLocal = withLocal_;
	}

	public NoteListRequest(Set noteIds_, boolean skipVersion_,
							boolean failOnEmpty_)

	{
		this(noteIds_, skipVersion_, failOnEmpty_, true);
	}

	public NoteListRequest(Set noteIds_, boolean skipVersion_)
	{
		this(noteIds_, skipVersion_, false);
	}

	@Override
	protected void parseResponse(JSONObject json)

	{

		final JSONArray list = json.optJSONArray("data");
		// Both lists are reset on every parse, so getOldCombinMaps returns an empty list after a
		// response with no notes.
		oldCombinMaps = new ArrayList();
		keys = new ArrayList();
		if (list != null && list.length() != 0)
		{
			final List<Note> notes = new ArrayList<Note>();

			final Set owners = new HashSet();
			final Set medalIds = new HashSet();

			for (int i = 0; i < list.length(); i++)
			{
				// parseNote fills owners and medalIds as it goes; notes it returns as null are
				// dropped.
				final Note note = parseNote(list.optJSONObject(i), owners,
					medalIds, withLocal);

				if (note != null)
				{
					notes.add(note);
				}
			}

			// A response whose entries all parse to null counts as empty too.
			if (notes.isEmpty() && failOnEmpty)
			{
				throw new ApiException(80000, -1);
			}

			// Owners and medals are fetched before the notes are persisted.
			if (owners.size() > 0)
			{
				UserRequest.fetchUsers(owners, false);
			}

			if (medalIds.size() > 0)
			{
				MedalRequest.fetchInBatches(medalIds, false);
			}

			for (final Note note : notes)

			{
				// persistNote returns a map; those that carry an oldCombinId entry are collected
				// for callers through getOldCombinMaps.
				Map noteMap = persistNote(note, false);
				if (noteMap.get("oldCombinId") != null)
				{
					getOldCombinMaps().add(noteMap);
				}
				// The key joins the note's creation time in milliseconds with its id through
				// CombinIdUtil.
				final String key = CombinIdUtil.buildCombinId(
					note.createAt.getTimeInMillis(), note.id);
				keys.add(key);
			}
		} else if (failOnEmpty)
		{
			throw new ApiException(80000, -1);
		}
	}

	@Override
	protected String getUrl()
	{
		return String.format("%s", ApiEndpoints.batchNote);
	}

	@Override
	protected void fillBodyParams(Map data)
	{
		final List ids = new ArrayList();
		Iterator it = noteIds.iterator();
		while (it.hasNext())
		{
			String id = (String) it.next();
			final Note note = NoteDao.getNote(id);
			// Each id is sent as "id.version", for example "n1.3" when the stored note has version
			// 3. A note not stored locally, or any note when skipVersion is set, is sent with
			// version 0.
			int version = note == null
				|| skipVersion ? 0 : note.version;
			ids.add(String.format("%s.%d", id, version));
		}

		data.put("id", ids);
	}

	/**
	 * Checks NoteDao afresh on each call, so it reflects what the last parse persisted.
	 */
	public Set getMissingIds()
	{
		Set missings = new HashSet();
		if (!(noteIds.isEmpty()))
		{
			Iterator it = noteIds.iterator();
			while (it.hasNext())
			{
				String id = (String) it.next();
				if (NoteDao.getNote(id) == null)
				{
					missings.add(id);
				}
			}

		}
		return missings;
	}

	public List getOldCombinMaps()
	{
		return oldCombinMaps;
	}

}
