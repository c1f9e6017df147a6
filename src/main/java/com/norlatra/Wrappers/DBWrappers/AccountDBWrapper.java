/*
 * Stores and reads account rows of the Member table through the content provider at
 * DataBaseContentProvider.USER_URI. Member objects become ContentValues on the way in and are
 * rebuilt from cursor rows on the way out. Every method holds the monitor from
 * Mail2WorldApplication.getSyncObject(), so these calls run one at a time with each other and with
 * any other code locking that object; Java monitors are reentrant, so the self-calls used for
 * retries take the lock again without blocking. Most single-column getters and setters pick the
 * row by memberId, and the getters fall back to 0, false or null when no row matches. The row
 * whose memberId is 0 cannot be deleted through these methods and is left out of most list
 * queries.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.ToolsAndConstants.MemberFields;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Concrete BaseDBWrapper for Member rows. The overridden methods fill in the generic contract, and
 * the rest are account-specific column accessors. getContext(), which every method uses to reach
 * the ContentResolver, is inherited from the base class.
 */
public class AccountDBWrapper extends BaseDBWrapper<Member> {
    /**
     * Canonical class name, used as the log tag when getRegisteredGCMDeviceId logs a cursor error.
     */
    public static final String TAG = AccountDBWrapper.class.getCanonicalName();

    /**
     * Converts the member to ContentValues and inserts it, then takes the new id from the last
     * path segment of the returned URI. For example, a URI ending in /42 gives 42. A null URI, or
     * one with no last segment, leaves the result at 0, and a non-numeric segment makes
     * Long.parseLong throw NumberFormatException.
     */
    @Override
    public long insert(Member node) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {

    	    Logger.logVerbose("AccountNullPoint", "insert -> " + node.isActive() );
    	    long nodeId = 0;
            ContentValues converObjectToContentValues = node.converObjectToContentValues();
            Uri uriItem = getContext().getContentResolver().insert(DataBaseContentProvider.USER_URI, converObjectToContentValues);
            // Both null checks are needed before parsing: insert may return null, and so may
            // getLastPathSegment on a URI with no path.
            if (uriItem != null && uriItem.getLastPathSegment() != null) {
                    nodeId = Long.parseLong(uriItem.getLastPathSegment());
            } 
    		return nodeId;
    	}
    }

	/**
	 * Runs the same insert-and-parse steps as insert, through the same provider call. No conflict
	 * option is passed here, so what happens when the key already exists is decided by the
	 * provider's insert.
	 */
	public long insertOrReplace(Member user) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPoint", "insertOrReplace -> " + user.isActive() );
    		ContentResolver contentResolver = getContext().getContentResolver();
    		ContentValues converObjectToContentValues = user.converObjectToContentValues();
    		Uri uriItem = contentResolver.insert(DataBaseContentProvider.USER_URI, converObjectToContentValues);
    		long nodeId = 0;
    		if(uriItem != null && uriItem.getLastPathSegment() != null) {
    			nodeId = Long.parseLong(uriItem.getLastPathSegment());
    		} 
    		// Return the node Id of the item we just inserted
    		return nodeId;
    	}
    }

    /**
     * Queries all columns of rows whose memberId matches and builds a Member from the first row,
     * or returns null when none match. The id is passed as a bound selection argument, so it needs
     * no quoting in the SQL.
     */
    public Member getByMemberId(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPoint", "getByMemberId -> " + memberId);
    		Member user = null;
    		Cursor userCursor = null; 
    		try {
    			ContentResolver contentResolver = getContext().getContentResolver();
    			userCursor = contentResolver.query(DataBaseContentProvider.USER_URI, null, MemberFields.memberId +"=?", new String[] {Long.toString(memberId)}, null);
    			// The getCount check lets an empty cursor skip the Member constructor, which reads
    			// from the current row.
    			if(userCursor != null && userCursor.getCount() > 0 && userCursor.moveToFirst()) {
    				user = new Member(userCursor);
    			} 
    		} catch (SQLiteDiskIOException e) {
    			if (userCursor != null) userCursor.close();
    			user = getByMemberId(memberId);
    		} catch (IllegalStateException e) {
                if (userCursor != null) userCursor.close();
    			return null;
    		} catch (NullPointerException e) {
                if (userCursor != null) userCursor.close();

                Logger.logVerbose("DevNullPointerException", "getByMemberId -> NullPointerException");
                return null;
    		} finally {
    			if (userCursor != null) {
    				userCursor.close();
    			}
    		}
    		return user;
    	}
    }

    /**
     * Works like getByMemberId but matches on userEmail. A null address returns null before any
     * query is made. Only SQLiteDiskIOException is caught here; any other exception propagates
     * after finally closes the cursor.
     */
    public Member getByEmail(String userEmailAddress) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPoint", "getByEmail -> " + userEmailAddress);
    		Member user = null;
    		Cursor userCursor = null; 
    		if(userEmailAddress == null) return user;
    		try {
    			ContentResolver contentResolver = getContext().getContentResolver();
    			userCursor = contentResolver.query(DataBaseContentProvider.USER_URI, null, MemberFields.userEmail +"=?", new String[] {userEmailAddress}, null);
    			if(userCursor != null && userCursor.getCount() > 0 && userCursor.moveToFirst()) {
    				user = new Member(userCursor);
    			} 
    		} catch (SQLiteDiskIOException e) {
    			if (userCursor != null) userCursor.close();
    			// Retries the same lookup by calling itself with the same address.
    			user = getByEmail(userEmailAddress);
            } finally {
                if (userCursor != null) {
                        userCursor.close();
                }
            }
    		return user;
    	}
    }

    /**
     * Projects only the isFirstTime column, so index 0 of the cursor is that column.
     */
    public boolean getIsFirstTime(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		long isFirstTime = 0; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.isFirstTime.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				isFirstTime = cSync.getLong(0);
    			} 
    		} catch (SQLiteDiskIOException e) {
                if (cSync != null) cSync.close();
                return getIsFirstTime(memberId);
    		} finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		// Only a stored value of exactly 1 gives true. A stored 0, any other number such as 2,
    		// or no matching row (which leaves the default 0) gives false.
    		return ( isFirstTime == 1 ) ? true
    				: false;
    	}
    }

    /**
     * Reads the idLastSync string for one member. The result is null when no row matches; a disk
     * I/O error reruns the query.
     */
    public String getIdLastSync(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		String idLastSync = null; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.idLastSync.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				idLastSync = cSync.getString(0);
    			} 
    		} catch (SQLiteDiskIOException e) {
                if (cSync != null) cSync.close();
                return getIdLastSync(memberId);
    		} finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		return idLastSync;
    	}
    }

    /**
     * Reads timeLastSync for one member, using the default 0 when no row matches. A disk I/O error
     * reruns the query.
     */
    public long getTimeLastSync(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		long timeLastSync = 0; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.timeLastSync.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				timeLastSync = cSync.getLong(0);
    			} 
	    	 } catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return getTimeLastSync(memberId);
	     	 } finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		return timeLastSync;
    	}
    }

    /**
     * Sets isNeedReinitsync to 1 in this member's row, then tells the resync user manager. Both
     * steps happen while the lock is held, so no other locked method here can run between the
     * database write and the manager call.
     */
    public void markAccountAsNeedResync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = new ContentValues();
            cv.put(MemberFields.isNeedReinitsync.toString(), 1);
            getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] { Long.toString(memberId) });

            Mail2WorldApplication.getResyncUserManager().memberNeedResync(memberId);
        }
    }

    /**
     * Mirror of markAccountAsNeedResync. It writes 0 to the flag and then reports memberResynced
     * to the same manager, in the same order under the same lock.
     */
    public void markAccountAsResynced(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = new ContentValues();
            cv.put(MemberFields.isNeedReinitsync.toString(), 0);
            getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] { Long.toString(memberId) });

            Mail2WorldApplication.getResyncUserManager().memberResynced(memberId);
        }
    }

    /**
     * Returns true only when the row's flag is 1; a missing row gives false. There is no catch
     * block, so a query exception reaches the caller after finally closes the cursor.
     */
    public boolean isAccountNeedResync(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cSync = null;
            int isNeedReinitSync = 0;
            try {
                ContentResolver resolver = getContext().getContentResolver();
                cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[] { MemberFields.isNeedReinitsync.getColumnName() }, MemberFields.memberId + "=?",
                        new String[] { Long.toString(memberId) }, null);
                if (cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
                    isNeedReinitSync = cSync.getInt(0);
                }
            } finally {
                if (cSync != null) {
                    cSync.close();
                }
            }
            return isNeedReinitSync == 1;
        }
    }

    /**
     * Fetches only the memberId of rows whose flag equals 1 and reports whether at least one
     * exists. Every row is checked, including memberId 0. A null cursor leaves the result false.
     */
    public boolean isAnyAccountResync() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cSync = null;
            boolean isAnyAccountMarked = false;
            try {
                ContentResolver resolver = getContext().getContentResolver();
                cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[] { MemberFields.memberId.getColumnName() }, MemberFields.isNeedReinitsync.getColumnName()
                        + "=?", new String[] { Long.toString(1) }, null);
                if (cSync != null) {
                    isAnyAccountMarked = cSync.getCount() > 0;
                }
            } finally {
                if (cSync != null) {
                    cSync.close();
                }
            }
            return isAnyAccountMarked;
        }
    }

    /**
     * Throws RuntimeException before any delete when hasNoMemberId() is true. Otherwise it deletes
     * the rows matching the member's id and discards the delete count.
     */
    @Override
    public void remove(Member node) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {

    	    Logger.logVerbose("AccountNullPoint", "remove -> " );
    		if(node.hasNoMemberId())throw  new RuntimeException("AccountDBWrapper::remove \"All Account\" account can not be deleted");
    		getContext().getContentResolver().delete(DataBaseContentProvider.USER_URI, 
				MemberFields.memberId.getColumnName()+"=?", new String[]{Long.toString(node.getMemberId())});
    	}
    }

    /**
     * An id of 0 throws RuntimeException. Any other id runs the delete, even when no row has that
     * id, in which case nothing is removed.
     */
    public void removeByMemberId(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		if(memberId == 0)throw  new RuntimeException("AccountDBWrapper::removeInTx \"All Account\" account can not be deleted");
    		getContext().getContentResolver().delete(DataBaseContentProvider.USER_URI,
				MemberFields.memberId.getColumnName()+"=?", new String[]{Long.toString(memberId)});
    	}
    }

    /**
     * Deletes every row whose memberId is not 0, so the id-0 row survives. For example, rows with
     * ids 0, 5 and 9 leave only row 0.
     */
    @Override
    public void removeAll() {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
            Logger.logVerbose("AccountNullPoint", "removeAll -> ");
    		getContext().getContentResolver().delete( DataBaseContentProvider.USER_URI, 
    			MemberFields.memberId +"!=?", new String[] {Long.toString(0)});
    	}
    }

    /**
     * A null list is ignored. Members are checked and deleted one at a time through remove, so
     * each delete is its own provider call. A member that fails the check throws partway through,
     * after any earlier members in the list have already been deleted.
     */
    @Override
    public void removeInTx(List<Member> nodeList) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		if(nodeList == null) return;
    		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    		for(Member node:nodeList) {
    			if(node.hasNoMemberId())throw  new RuntimeException("AccountDBWrapper::removeInTx \"All Account\" account can not be deleted");
    			remove(node);
    		}
    	}
    }

    /**
     * Returns -1 for a null list. Otherwise it converts every member and passes the whole array to
     * bulkInsert in one call, returning the number of rows that call reports as inserted. An empty
     * list goes through as an empty array.
     */
    @Override
    public long insertInTx(List<Member> nodeList) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {

    	    Logger.logVerbose("AccountNullPoint", "insertInTx -> " );
    		if(nodeList == null) return -1;
    		ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
            for (Member item : nodeList) {
                cv.add(item.converObjectToContentValues());
            }
    		// toArray with a zero-length array makes the list allocate a correctly typed
    		// ContentValues array of its own size.
    		return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.USER_URI, cv.toArray(new ContentValues[]{}));
    	}
    }

    /**
     * Uses the same conversion and single bulkInsert call as insertInTx, but discards the returned
     * count; a null list just returns.
     */
    @Override
    public void updateInTx(List<Member> nodeList) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		if(nodeList == null) return;
            ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
            for (Member item : nodeList) {
                cv.add(item.converObjectToContentValues());
            }
            getContext().getContentResolver().bulkInsert(DataBaseContentProvider.USER_URI, cv.toArray(new ContentValues[]{}));
    	}
    }

    /**
     * Writes every column from the member's ContentValues into the row matching its memberId. When
     * no row matches, nothing is written and no row is created.
     */
    @Override
    public void update(Member node) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, node.converObjectToContentValues(), 
    				MemberFields.memberId + "=?", new String[] {Long.toString(node.getMemberId())});
    	}
    }

    /**
     * Sets isActive for this one member only; other rows keep their flags, and resetActiveUsers is
     * what clears them.
     */
    public void setActiveUsers (long memberId, boolean isActive) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPointisActive", "setActiveUsers -> " + isActive);
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.isActive.getColumnName(), isActive);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * The null selection makes the update apply to every row, including memberId 0, setting
     * isActive to false everywhere.
     */
    public void resetActiveUsers () {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPoint", "resetActiveUsers -> " );
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.isActive.getColumnName(), false);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, null, null);
    	}
    }

    /**
     * Shorthand that marks the given member active by its id.
     */
    public void setActiveUsers (Member node) {
		setActiveUsers (node.getMemberId(), true);
    }

    /**
     * Returns the first row whose isActive equals 1, or null. If several rows are flagged, which
     * one comes first depends on the provider's order, because no sort is given. Any exception,
     * not only a disk I/O error, closes the cursor and reruns the query.
     */
    public Member getActive() {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Member user = null;
    		Cursor userCursor = null; 
    		try {
    			userCursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI, null, MemberFields.isActive +"=?", new String[] {Long.toString(1)}, null);
		    	if(userCursor != null && userCursor.getCount() > 0 && userCursor.moveToFirst()) {
		    		user = new Member(userCursor);
		    	} 
    		} catch(Exception e){
    			if (userCursor != null) userCursor.close();
    		    return getActive();
    		} finally {
    			if (userCursor != null) {
    				userCursor.close();
    			}
    		}
    		return user;
    	}
    }

    /**
     * Lists enabled accounts, leaving out memberId 0, in ascending timeZoneId order. It skips the
     * getCount check: moveToFirst returns false on an empty cursor, so the list stays empty.
     */
    @Override
    public List<Member> getAll() {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPoint", "getAll -> ");
    		List<Member> users = new ArrayList<Member>();
    		Cursor userCursor = null; 
    		try {
    			userCursor = 
	    			getContext().getContentResolver().query(DataBaseContentProvider.USER_URI, null, MemberFields.memberId + "!=? AND " + MemberFields.isEnabled +" ==? ", new String[] {Long.toString(0), "1"}, MemberFields.timeZoneId + " ASC");
	    		if(userCursor != null && userCursor.moveToFirst()) {
	    			do {
	    				users.add(new Member(userCursor));
	    			} while (userCursor.moveToNext());
	    		} 
    		} catch (SQLiteDiskIOException e) {
	            if (userCursor != null) userCursor.close();
	            return getAll();
    		} finally {
    			if (userCursor != null) {
    				userCursor.close();
    			}
    		}
    		return users;
    	}
    }

    /**
     * Lists rows with isShowBadgeCounter equal to 1 that are also enabled. There is no memberId
     * filter and no ordering, so the id-0 row is included if it matches, and rows come back in the
     * provider's order.
     */
    public ArrayList<Member> getAccountsForShowingBadges() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ArrayList<Member> badgeAccounts = new ArrayList<Member>();
            Uri uri = DataBaseContentProvider.USER_URI;
            ContentResolver contentResolver = getContext().getContentResolver();
            Cursor c = null;
            try {
                c = contentResolver.query(uri, null, MemberFields.isShowBadgeCounter + "=? AND " + MemberFields.isEnabled +" ==? ", new String[] { Long.toString(1),  "1"}, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        badgeAccounts.add(new Member(c));
                    } while (c.moveToNext());
                }
            } catch (SQLiteDiskIOException e) {
                if (c != null) c.close();
                // Retries the whole query by calling itself; the partly built list from this
                // attempt is discarded.
                return getAccountsForShowingBadges();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return badgeAccounts;
        }
    }

    /**
     * isEnable true selects rows whose isEnabled is 1, and false selects rows whose isEnabled is
     * 0, such as rows turned off by disableAccount. memberId 0 is excluded and the result is
     * sorted by timeZoneId ascending. Any exception reruns the query.
     */
    public ArrayList<Member> getAllByEnabledFilds(boolean isEnable) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    	    Logger.logVerbose("AccountNullPoint", "getAllEnableAccount -> ");
    		ArrayList<Member> users = new ArrayList<Member>();
    		Cursor userCursor = null; 
    		try {
    			userCursor = getContext().getContentResolver().query(DataBaseContentProvider.USER_URI, null, MemberFields.memberId + "!=? AND " + MemberFields.isEnabled + "==?", new String[] {Long.toString(0), Integer.toString((isEnable)? 1 : 0)}, MemberFields.timeZoneId + " ASC");
    			if(userCursor != null && userCursor.moveToFirst()) {
    				do {
    					users.add(new Member(userCursor));
    				} while (userCursor.moveToNext());
    			} 
    		} catch(Exception e){
                if (userCursor != null) userCursor.close();
                return getAllByEnabledFilds(isEnable);
    		} finally {
    			if (userCursor != null) {
    				userCursor.close();
    			}
    		}
    		return users;
    	}
    }

    /**
     * Sorts the matching rows by timeZoneId descending and reads the last one, so it returns the
     * row with the smallest timeZoneId. For example, values 3, 7 and 5 sort to 7, 5, 3 and the
     * method returns the row with 3. Rows must pass the token filter, have a non-zero memberId and
     * be enabled.
     */
    public Member getOldestAccount() {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Member user = null;
    		Cursor userCursor = null; 
    		try { 
    			ContentResolver resolver = getContext().getContentResolver();
    			userCursor = resolver.query(DataBaseContentProvider.USER_URI, null, MemberFields.token + " NOT LIKE ? AND " + MemberFields.memberId + " !=? AND " + MemberFields.isEnabled +" ==? ", 
    				new String[] {"", Long.toString(0), "1"}, MemberFields.timeZoneId + " DESC");
    			// moveToLast on this descending order reaches the smallest sort key. The getCount
    			// check makes an empty result return null.
    			if(userCursor != null &&  userCursor.getCount()>0 && userCursor.moveToLast()) {
    				user = new Member(userCursor);
    			}
    		} catch(SQLiteDiskIOException e){
    		    if (userCursor != null) userCursor.close();
    			user = getOldestAccount();
    		} finally {
    			if (userCursor != null) {
    				userCursor.close();
    			}
    		}
    		return user;
    	}
    }

    /**
     * Uses the same filter as getOldestAccount but sorts ascending before moveToLast, so it
     * returns the row with the largest timeZoneId. For example, values 3, 7 and 5 give the row
     * with 7.
     */
    public Member getLastAccount() {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Member user = null;
    		Cursor userCursor = null; 
    		try { 
    			ContentResolver resolver = getContext().getContentResolver();
    			userCursor = resolver.query(DataBaseContentProvider.USER_URI, null, 
    				MemberFields.token + " NOT LIKE ? AND " + MemberFields.memberId + " !=? AND " + MemberFields.isEnabled +" ==? ", 
    				new String[] {"", Long.toString(0), "1"}, MemberFields.timeZoneId + " ASC");
    			if(userCursor != null &&  userCursor.getCount()>0 && userCursor.moveToLast()) {
    				user = new Member(userCursor);
    			}
    		} catch(SQLiteDiskIOException e){
    		    if (userCursor != null) userCursor.close();
	    	    // A disk I/O error reruns the lookup; the retry's result is returned after finally
	    	    // closes this attempt's cursor.
	    	    user = getLastAccount();
    		} finally {
    			if (userCursor != null) {
    				userCursor.close();
    			}
    		}
    		return user;
    	}
    }

    /**
     * Stores the boolean flag for one member; getIsFirstTime reads a stored 1 back as true.
     */
    public void setIsFirstTime(long memberId, boolean isFirstTime) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.isFirstTime.getColumnName(), isFirstTime);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Stores the message sync marker string that getIdLastSync returns for the same member.
     */
    public void setIdLastSync(long memberId, String idLastSync) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.idLastSync.getColumnName(), idLastSync);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Stores the flag that getIsHaveIdLastSync reads back, where 1 means true.
     */
    public void setIsHaveIdLastSync(long memberId, boolean isHaveIdLastSync) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.isHaveIdLastSync.getColumnName(), isHaveIdLastSync);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Stores the sync time as a long, read back by getTimeLastSync.
     */
    public void setTimeLastSync(long memberId, long timeLastSync) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.timeLastSync.getColumnName(), timeLastSync);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Builds a map from memberId to (isNeedReinitsync == 1) covering every row, id 0 included. A
     * new cursor sits before the first row, so the while loop with moveToNext visits each row
     * once, and a repeated id keeps the value of the later row. Query exceptions propagate to the
     * caller.
     */
    public HashMap<Long, Boolean> getAccountsReadStatus() {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		HashMap<Long, Boolean> accountStatuses = new HashMap<Long, Boolean>();
    	    Cursor userCursor = null; 
    	    try {
    	        userCursor = getContext().getContentResolver().query(	DataBaseContentProvider.USER_URI,
    	                                                                new String[]{MemberFields.memberId.getColumnName(), MemberFields.isNeedReinitsync.getColumnName()},
                                                                        null, null, null);
    	        if(userCursor != null) {
    	            while(userCursor.moveToNext()) {
    	            	long memberId = userCursor.getLong(0);
    	            	boolean isNeedReinitSync = userCursor.getInt(1) == 1;
    	            	accountStatuses.put(memberId, isNeedReinitSync);
    	            }
    	        }
			} finally {
                if (userCursor != null) {
                	userCursor.close();
                }
            }
    	    return accountStatuses;
    	}
    }

    /**
     * Writes both the message and the folder sync markers in a single update, so all six columns
     * change in one provider call. It combines what updateDataAfterSyncMessages and
     * updateDataAfterSyncFolders do separately.
     */
    public void updateDataAfterSync(long memberId, String idLastSync, long timeLastSync, boolean isHaveIdLastSync, String idLastSyncFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.idLastSync.getColumnName(), idLastSync);
    		cv.put(MemberFields.timeLastSync.getColumnName(), timeLastSync);
    		cv.put(MemberFields.isHaveIdLastSync.getColumnName(), isHaveIdLastSync);
    		cv.put(MemberFields.idLastSyncFolder.getColumnName(), idLastSyncFolder);
    		cv.put(MemberFields.timeLastSyncFolder.getColumnName(), timeLastSyncFolder);
    		cv.put(MemberFields.isHaveIdLastSyncFolder.getColumnName(), isHaveIdLastSyncFolder);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Writes only the three message sync columns, leaving the folder markers as they are.
     */
    public void updateDataAfterSyncMessages(long memberId, String idLastSync, long timeLastSync, boolean isHaveIdLastSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = new ContentValues();
            cv.put(MemberFields.idLastSync.getColumnName(), idLastSync);
            cv.put(MemberFields.timeLastSync.getColumnName(), timeLastSync);
            cv.put(MemberFields.isHaveIdLastSync.getColumnName(), isHaveIdLastSync);
            getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
        }
    }

    /**
     * Writes only the three folder sync columns, leaving the message markers as they are.
     */
    public void updateDataAfterSyncFolders(long memberId, String idLastSyncFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = new ContentValues();
            cv.put(MemberFields.idLastSyncFolder.getColumnName(), idLastSyncFolder);
            cv.put(MemberFields.timeLastSyncFolder.getColumnName(), timeLastSyncFolder);
            cv.put(MemberFields.isHaveIdLastSyncFolder.getColumnName(), isHaveIdLastSyncFolder);
            getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
        }
    }

    /**
     * Matches the row by email instead of memberId. getAccountsForShowingBadges later picks the
     * rows where this flag reads 1.
     */
    public void setIsShowBadgeCountForAccount(String email, boolean isShowBadgeCounter) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues cv = new ContentValues();
            cv.put(MemberFields.isShowBadgeCounter.getColumnName(), isShowBadgeCounter);
            // Only the account whose address equals the email is updated.
            getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.userEmail + "=?", new String[] {email});
        }
    }

    /**
     * Returns true only when the stored value is exactly 1; a missing row or any other value gives
     * false. A disk I/O error reruns the query.
     */
    public boolean getIsHaveIdLastSync(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		long isHaveIdLastSync = 0; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.isHaveIdLastSync.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				isHaveIdLastSync = cSync.getLong(0);
    			} 
	    	 } catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return getIsHaveIdLastSync(memberId);
	     	 } finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		return (isHaveIdLastSync == 1)? 
    				true : false;
    	}
    }

    /**
     * Despite the parameter name, the value goes into the idLastSyncFolder column, which is read
     * back by getIdLastSyncFolder.
     */
    public void setIdLastSyncFolder(long memberId, String idLastSync) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.idLastSyncFolder.getColumnName(), idLastSync);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Reads the folder sync marker string for one member, or null when no row matches. A disk I/O
     * error reruns the query.
     */
    public String getIdLastSyncFolder(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		String idLastSync = null; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.idLastSyncFolder.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				idLastSync = cSync.getString(0);
    			} 
	    	} catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return getIdLastSyncFolder(memberId);
	     	} finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		return idLastSync;
    	}
    }

    /**
     * Stores the folder sync time, read back by getTimeLastSyncFolder.
     */
    public void setTimeLastSyncFolder(long memberId, long timeSync) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.timeLastSyncFolder.getColumnName(), timeSync);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Reads timeLastSyncFolder, using the default 0 when no row matches. A disk I/O error reruns
     * the query.
     */
    public long getTimeLastSyncFolder(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		long timeLastSyncFolder = 0; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.timeLastSyncFolder.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				timeLastSyncFolder = cSync.getLong(0);
    			} 
    		} catch (SQLiteDiskIOException e) {
                if (cSync != null) cSync.close();
                return getTimeLastSyncFolder(memberId);
    		} finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		return timeLastSyncFolder;
    	}
    }

    /**
     * Stores the folder flag that getIsHaveIdLastSyncFolder reads back as true when it is 1.
     */
    public void setIsHaveIdLastSyncFolder(long memberId, boolean isHaveIdLastSync) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		ContentValues cv = new ContentValues();
    		cv.put(MemberFields.isHaveIdLastSyncFolder.getColumnName(), isHaveIdLastSync);
    		getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
    	}
    }

    /**
     * Same pattern as getIsHaveIdLastSync, but for the folder column: exactly 1 means true, and
     * anything else or no row means false.
     */
    public boolean getIsHaveIdLastSyncFolder(long memberId) {
    	synchronized (Mail2WorldApplication.getSyncObject()) {
    		Cursor cSync = null;
    		long isHaveIdLastSync = 0; 
    		try {
    			ContentResolver resolver = getContext().getContentResolver();
    			cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.isHaveIdLastSyncFolder.getColumnName()}, MemberFields.memberId + "=?", 
    					new String[]{Long.toString(memberId)}, null);
    			if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
    				isHaveIdLastSync = cSync.getLong(0);
    			} 
    		} catch (SQLiteDiskIOException e) {
                if (cSync != null) cSync.close();
                return getIsHaveIdLastSyncFolder(memberId);
    		} finally {
    			if (cSync != null) {
    				cSync.close();
    			}
    		}
    		return (isHaveIdLastSync == 1)? 
    				true : false;
    	}
    }

	/**
	 * Writes the four quota numbers together with the send, receive and over-quota flags in one
	 * update. setUserQuota writes only the four numbers.
	 */
	public void setUserQuotaAndSendAllowed(long memberId, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed, boolean sendAllowed, boolean recAllowed, boolean isOverQuota) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.mailboxQuota.getColumnName(), mailboxQuota);
			cv.put(MemberFields.mailboxUsed.getColumnName(), mailboxUsed);
			cv.put(MemberFields.fileQuota.getColumnName(), fileQuota);
			cv.put(MemberFields.fileUsed.getColumnName(), fileUsed);

			cv.put(MemberFields.isSendAllowed.getColumnName(), sendAllowed);
			cv.put(MemberFields.isRecieveAllowed.getColumnName(), recAllowed);
			cv.put(MemberFields.isOverQuota.getColumnName(), isOverQuota);

			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	public void setUserQuota(long memberId, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.mailboxQuota.getColumnName(), mailboxQuota);
			cv.put(MemberFields.mailboxUsed.getColumnName(), mailboxUsed);
			cv.put(MemberFields.fileQuota.getColumnName(), fileQuota);
			cv.put(MemberFields.fileUsed.getColumnName(), fileUsed);

			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Copies only the four quota values from the member into its row, leaving other columns
	 * untouched. update, by contrast, writes every converted column.
	 */
	public void saveQuota(Member node) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.mailboxQuota.getColumnName(), node.getMailboxQuota());
			cv.put(MemberFields.mailboxUsed.getColumnName(), node.getMailboxUsed());
			cv.put(MemberFields.fileQuota.getColumnName(), node.getFileQuota());
			cv.put(MemberFields.fileUsed.getColumnName(), node.getFileUsed());
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(node.getMemberId())});
		}
	}

	/**
	 * Stores the device id string for one member, read back by getRegisteredGCMDeviceId.
	 */
	public void setRegisteredGCMDeviceId(long memberId, String registeredGCMDeviceId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.registeredGcmDeviceId.getColumnName(), registeredGCMDeviceId);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Unlike the other getters, this one catches CursorIndexOutOfBoundsException, logs it under
	 * TAG and retries by calling itself. A disk I/O error is not caught here and propagates. The
	 * result is null when no row matches.
	 */
	public String getRegisteredGCMDeviceId(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Cursor cSync = null;
			String registeredGCMDeviceId = null;
			try {
				ContentResolver resolver = getContext().getContentResolver();
				cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.registeredGcmDeviceId.getColumnName()}, MemberFields.memberId + "=?",
						new String[]{Long.toString(memberId)}, null);
				if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
					registeredGCMDeviceId = cSync.getString(0);
				}
			} catch (CursorIndexOutOfBoundsException cursorException) {
				Logger.logErrorWithCause(TAG, cursorException.getMessage(), cursorException);
				if (cSync != null) cSync.close();
				return getRegisteredGCMDeviceId(memberId);
			} finally {
				if (cSync != null) {
					cSync.close();
				}
			}
			return registeredGCMDeviceId;
		}
	}

	/**
	 * Sets the photo sync flag for one member. The video, calendar, contacts and document setters
	 * below follow the same single-column update, each on its own column.
	 */
	public void setSyncPhoto(long memberId, boolean photoSync) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.photoSynchronizable.getColumnName(), photoSync);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Sets the video sync flag for one member.
	 */
	public void setSyncVideo(long memberId, boolean videoSync) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.videoSynchronizable.getColumnName(), videoSync);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Sets the calendar sync flag for one member.
	 */
	public void setSyncCalendar(long memberId, boolean calendarSync) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.calendarsSynchronizable.getColumnName(), calendarSync);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

    /**
     * Sets the contacts sync flag for one member.
     */
    public void setSyncContacts(long memberId, boolean contactsSync) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = new ContentValues();
            cv.put(MemberFields.contactsSynchronizable.getColumnName(), contactsSync);
            getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
        }
    }

	/**
	 * Sets the document sync flag for one member.
	 */
	public void setSyncDocument(long memberId, boolean documentSync) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.documentsSynchronizable.getColumnName(), documentSync);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Stores the device-registered flag that getIsRegisterDevice reads back.
	 */
	public void setIsRegisterDevice(long memberId, boolean deviceRegistered) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.isRegisterDevice.getColumnName(), deviceRegistered);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Returns true only when the stored value is exactly 1. A disk I/O error reruns the query.
	 */
	public boolean getIsRegisterDevice(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Cursor cSync = null;
			long isDeviceRegister = 0;
			try {
				ContentResolver resolver = getContext().getContentResolver();
				cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.isRegisterDevice.getColumnName()}, MemberFields.memberId + "=?",
						new String[]{Long.toString(memberId)}, null);
				if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
					isDeviceRegister = cSync.getLong(0);
				}
			} catch (SQLiteDiskIOException sqlE) {
				if (cSync != null) cSync.close();
				return getIsRegisterDevice(memberId);
			} finally {
				if (cSync != null) {
					cSync.close();
				}
			}
			return (isDeviceRegister == 1) ?
					true : false;
		}
	}

	/**
	 * Stores the raw long permission state for one member. isSyncContactPermissionGranted treats
	 * the value 1 as granted.
	 */
	public void setSyncContactPermission(long memberId, long accessState) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.syncContactPermission.getColumnName(), accessState);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * The null selection applies the same permission state to every row, including memberId 0.
	 */
	public void setSyncContactPermissionForAllAccounts(long accessState) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.syncContactPermission.getColumnName(), accessState);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, null, null);
		}
	}

	/**
	 * Sets isEnabled to false. After that, getAll, getOldestAccount, getLastAccount and the badge
	 * query skip this row, since each requires isEnabled to equal 1.
	 */
	public void disableAccount(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.isEnabled.getColumnName(), false);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Clears only isSendAllowed; the row stays enabled and still appears in the list queries.
	 */
	public void disableSendMessageAccount(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.isSendAllowed.getColumnName(), false);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Sets isEnabled back to true, so the row matches the isEnabled = 1 filters again.
	 */
	public void enableAccount(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.isEnabled.getColumnName(), true);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * True when any row's syncContactPermission equals 1, whatever its member. The return
	 * expression is evaluated before finally closes the cursor, so the count is read from an open
	 * cursor.
	 */
	public boolean isSyncContactPermissionGranted() {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Cursor cSync = null;
			try {
                ContentResolver resolver = getContext().getContentResolver();
                cSync = resolver.query(DataBaseContentProvider.USER_URI, null, MemberFields.syncContactPermission + "=?",
                        new String[]{Long.toString(1)}, null);
				return  cSync != null && cSync.getCount() > 0 && cSync.moveToFirst();
	    	 } catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return isSyncContactPermissionGranted();
	     	 } finally {
                 if (cSync != null) {
                	 cSync.close();
                 }
			 }
		}
    }

	/**
	 * Returns the stored permission state as is, or 0 when no row matches. A disk I/O error reruns
	 * the query.
	 */
	public long getSyncContactPermission(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Cursor cSync = null;
			long state = 0;
			try {
                ContentResolver resolver = getContext().getContentResolver();
                cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.syncContactPermission.getColumnName()}, MemberFields.memberId + "=?",
                        new String[]{Long.toString(memberId)}, null);
				if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
					state = cSync.getLong(0);
				}
	    	 } catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return getSyncContactPermission(memberId);
	     	 } finally {
                 if (cSync != null) {
                	 cSync.close();
                 }
			 }
            return state;
		}
	}

	/**
	 * Stores the time after the initial sync for one member.
	 */
	public void setTimeAfterInitialSync(long memberId, long timeAfterInitialSync) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.timeAfterInitialSync.getColumnName(), timeAfterInitialSync);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Reads timeAfterInitialSync, using the default 0 when no row matches. A disk I/O error reruns
	 * the query.
	 */
	public long getTimeAfterInitialSync(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Cursor cSync = null;
			long timeAfterInitialSync = 0;
			try {
                ContentResolver resolver = getContext().getContentResolver();
                cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.timeAfterInitialSync.getColumnName()}, MemberFields.memberId + "=?",
                        new String[]{Long.toString(memberId)}, null);
				if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
					timeAfterInitialSync = cSync.getLong(0);
				}
	    	 } catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return getTimeAfterInitialSync(memberId);
	     	 } finally {
                 if (cSync != null) {
                	 cSync.close();
                 }
			 }
            return timeAfterInitialSync;
		}
	}

	/**
	 * Stores the time before the initial sync for one member.
	 */
	public void setTimeBeforeInitialSync(long memberId, long timeBeforeInitialSync) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.timeBeforeInitialSync.getColumnName(), timeBeforeInitialSync);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}

	/**
	 * Reads timeBeforeInitialSync, using the default 0 when no row matches. A disk I/O error
	 * reruns the query.
	 */
	public long getTimeBeforeInitialSync(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Cursor cSync = null;
			long timeBeforeInitialSync = 0;
			try {
                ContentResolver resolver = getContext().getContentResolver();
                cSync = resolver.query(DataBaseContentProvider.USER_URI, new String[]{MemberFields.timeBeforeInitialSync.getColumnName()}, MemberFields.memberId + "=?",
                        new String[]{Long.toString(memberId)}, null);
				if(cSync != null && cSync.getCount() > 0 && cSync.moveToFirst()) {
					timeBeforeInitialSync = cSync.getLong(0);
				}
	    	 } catch (SQLiteDiskIOException e) {
	             if (cSync != null) cSync.close();
	             return getTimeBeforeInitialSync(memberId);
	     	 } finally {
                 if (cSync != null) {
                	 cSync.close();
                 }
			 }
            return timeBeforeInitialSync;
		}
	}

	/**
	 * Sets both initial-sync times to -1 in one update. After that, the two getters return -1,
	 * which is distinct from the 0 they return when no row matches.
	 */
	public void dropBeforeAfterTimeForInitialSync(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues cv = new ContentValues();
			cv.put(MemberFields.timeBeforeInitialSync.toString(), -1);
			cv.put(MemberFields.timeAfterInitialSync.toString(), -1);
			getContext().getContentResolver().update(DataBaseContentProvider.USER_URI, cv, MemberFields.memberId + "=?", new String[] {Long.toString(memberId)});
		}
	}
}
