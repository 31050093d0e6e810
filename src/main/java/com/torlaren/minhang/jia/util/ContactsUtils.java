/*
 * Reads the device contacts provider into simple records and decodes a contact's photo.
 * getContacts walks every contacts row, builds a LocationContact for each named one, then
 * optionally runs separate phone and email queries filtered by that contact's id. Each cursor is
 * closed in a finally block through closeCursor, so a failed sub-query is logged and the loop goes
 * on.
 */
package com.torlaren.minhang.jia.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torlaren.minhang.jia.HztApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

  /**
   * Plain holder filled by getContacts; email and phoneNum stay null unless that lookup was
   * requested and its query returned a cursor, so callers must check for null before iterating.
   */
  public static class LocationContact {
    public long id;
    public String name;
    public List<String> email;
    public List<String> phoneNum;
    public long photoId;
  }

  /**
   * 系统联系人
   * 
   * @param wantPhone
   *          true 取得电话
   * @param wantEmail
   *          true 取得email
   */
  public static List<LocationContact> getContacts(boolean wantPhone, boolean wantEmail) {
    ArrayList<LocationContact> list = new ArrayList<LocationContact>();

    ContentResolver cr = HztApp.context.getContentResolver();
    if (cr == null) {
      return list;
    }
    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    if (cur == null) {
      return list;
    }
    Cursor pCur = null;
    Cursor emailCur = null;

    try {

      int count = cur.getCount();
      for (int i = 0; i < count; i++) {
        cur.moveToPosition(i);
        String name =
            cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        // Rows without a display name are skipped entirely, so their id, photo and numbers never
        // appear in the result.
        if (name == null) {
          // No names continue
          continue;
        }

        // Create and get base data.
        LocationContact contact = new LocationContact();
        contact.name = name;
        contact.id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
        contact.photoId =
            cur.getLong(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
        // The contact is added before its phone and email lookups, so an exception in those
        // lookups still leaves it in the list with whatever was gathered.
        list.add(contact);

        // Get Phone Numbers.
        if (wantPhone
            && cur.getInt(cur
                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
          // Only queried when the row's phone-number flag is positive; a contact whose flag is
          // zero keeps phoneNum null rather than an empty list.
          pCur =
              cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contact.id, null,
                  null);
          try {
            if (pCur != null) {
              contact.phoneNum = new ArrayList<String>();
              while (pCur.moveToNext()) {
                String phoneNo = pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
                if (phoneNo != null) {
                  contact.phoneNum.add(phoneNo);
                }
              }
            }

          } catch (Exception e) {
            LogUtils.e(e);
          } finally {
            closeCursor(pCur);
          }
        }

        // Get Email
        if (wantEmail) {
          // Unlike phones, email is queried for every named contact when requested, so a contact
          // with no addresses gets an empty list, not null.
          emailCur =
              cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=" + contact.id, null,
                  null);
          try {
            if (emailCur != null) {
              contact.email = new ArrayList<String>();
              while (emailCur.moveToNext()) {
                String email = emailCur.getString(emailCur.getColumnIndex(Email.DATA));
                if (email != null) {
                  contact.email.add(email);
                }
              }
            }
          } catch (Exception e) {
            LogUtils.e(e);
          } finally {
            closeCursor(emailCur);
          }
        }
      }

    } catch (Exception e) {
      LogUtils.e(e);
    } finally {
      closeCursor(cur);
    }

    return list;
  }

  /**
   * Skips cursors already closed, and swallows IllegalStateException so a close failure cannot
   * escape the finally blocks that call this.
   */
  private static void closeCursor(Cursor cursor){
  	try{
  		if(cursor != null && !cursor.isClosed()){
  			cursor.close();
  		}
  	}catch(IllegalStateException e){
  		e.printStackTrace();
  	}
  }
  
  /**
   * Returns null when the resolver is missing or the contact has no photo stream; otherwise the
   * decoded Bitmap, which may itself be null if the data cannot be decoded.
   */
  public static Bitmap getPhotoByContactId(long contactId) {
    ContentResolver contentResolver = HztApp.context.getContentResolver();
    if (contentResolver == null)
      return null;

    Bitmap contactPhoto;
    Uri contactUri =
        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    if (contactUri == null) {
      return null;
    }
    InputStream photoDataStream =
        ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
    if (photoDataStream == null)
      return null;

    // The stream is closed even if decoding throws; a close failure is only printed and does not
    // replace the decoded result.
    try {
      contactPhoto = BitmapFactory.decodeStream(photoDataStream);
    } finally {
      try {
        photoDataStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return contactPhoto;
  }
}
