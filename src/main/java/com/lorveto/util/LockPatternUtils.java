/*
 * Stores, looks up and checks gesture patterns for each phone number, using two indexed lists kept
 * in SharedPreferences. The "preference_login" file holds USER_NAME<i>/PASSWORD<i> slots with
 * their size under COUNT. The "TOTALTELEPHONE" file holds TOTALTELEPHONE<i>/GESTURE<i> slots with
 * their size under TOTALTELEPHONECOUNT. Every lookup is a linear scan that compares each slot with
 * the phone returned by the application singleton's getTelephone(). A pattern is stored as one
 * character per cell, coded as row*3+column. The first instance built also starts a static file
 * observer on gesture.key in the app's files directory.
 */
package com.lorveto.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.util.Log;

import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.view.LockPatternView;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockPatternUtils {
    private static final String TAG = "LockPatternUtils";
    private static final String LOCK_PATTERN_FILE = "gesture.key";

    public static final int FAILED_ATTEMPTS_BEFORE_TIMEOUT = 5;

    public static final long FAILED_ATTEMPT_TIMEOUT_MS = 30000L;

    /**
     * The minimum number of dots in a valid pattern.
     */
    public static final int MIN_LOCK_PATTERN_SIZE = 4;

    public static final int MIN_PATTERN_REGISTER_FAIL = 4;

    /**
     * Static and shared by all instances: set only by the first constructor call and never reset,
     * so later instances reuse this file and observer.
     */
    private static File sLockPatternFilename;
    private static FileObserver sPasswordObserver;

    /**
     * True while gesture.key exists with nonzero length; set at first construction and refreshed
     * by the observer.
     */
    private static final AtomicBoolean sHaveNonZeroPatternFile = new AtomicBoolean(false);
    public SharedPreferences sharedLogName;
    private static final String SP_LOG_NAME = "preference_login";
    private static final String SP_LOG_UN_KEY = "USER_NAME";
    private static final String SP_LOG_PASSWORD_KEY = "PASSWORD";
    private static final String SP_LOG_ACC_COUNT_KEY = "COUNT";
    private static final String SP_LOG_GESTURE = "GESTURE";
    private static final String SP_Log_TOTAL_TELEPHONE = "TOTALTELEPHONE";
    private static final String SP_Log_TOTAL_TELEPHONE_COUNT = "TOTALTELEPHONECOUNT";
    public SharedPreferences sharedTelephoneAndToken;
    public SharedPreferences sharedTotalTelephone;
    private Context context;
    private boolean isExitLock;
    public SharedPreferences sharedGesture;
    private String phonenumber;

    @SuppressLint("WorldWriteableFiles")
    public LockPatternUtils(Context context) {
        // The three preference handles are opened on every construction; only the file and
        // observer setup below is guarded to run once per process.
        sharedLogName = context.getSharedPreferences(SP_LOG_NAME, Context.MODE_PRIVATE);
        sharedTelephoneAndToken = context.getSharedPreferences("telephoneandtoken", Context.MODE_PRIVATE);
        sharedTotalTelephone = context.getSharedPreferences(SP_Log_TOTAL_TELEPHONE, Context.MODE_PRIVATE);
        if (sLockPatternFilename == null) {
            String dataSystemDirectory = context.getFilesDir().getAbsolutePath();
            sLockPatternFilename = new File(dataSystemDirectory, LOCK_PATTERN_FILE);
            // File.length() returns 0 for a missing file, so a missing gesture.key leaves the flag
            // false.
            sHaveNonZeroPatternFile.set(sLockPatternFilename.length() > 0);
            // Create, close-after-write, move-in and delete events together cover a gesture.key
            // that is newly written, replaced by a rename or removed.
            int fileObserverMask = FileObserver.CLOSE_WRITE | FileObserver.DELETE |
                    FileObserver.MOVED_TO |
                    FileObserver.CREATE;
            // The directory is watched rather than the file itself, so events still arrive for a
            // gesture.key that does not exist yet; onEvent filters by name.
            sPasswordObserver = new LockPatternFileObserver(dataSystemDirectory, fileObserverMask);
            sPasswordObserver.startWatching();
        }
    }

    /**
     * True only when getTelephone() is non-null, the phone appears in the TOTALTELEPHONE list, and
     * isHaveLock() finds a non-empty gesture for it; isHaveLock rescans the whole list itself.
     */
    public boolean savedPatternExists() {
        int count = sharedTotalTelephone.getInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);
        if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
            String phone = PalmEasyLoanApplication.getInstance().getTelephone();
            for (int i = 0; i < count; i++) {
                String telephone = sharedTotalTelephone.getString(SP_Log_TOTAL_TELEPHONE + String.valueOf(i), "");
                if (phone.equals(telephone)) {
                    if (isHaveLock()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Removes the current phone from both lists by moving each later slot down one index and
     * lowering the count, then empties "telephoneandtoken" and calls setTelephone().
     */
    public void clearLock() {
        int count = sharedLogName.getInt(SP_LOG_ACC_COUNT_KEY, 0);

        int telephoneOrder = this.getOrder();
        SharedPreferences.Editor editor = sharedLogName.edit();
        // getOrder() returns -1 when the phone is not in the login list; in that case the login
        // list is left untouched.
        if (telephoneOrder != -1 && count > 1) {
            for (int i = 0; i < count; i++) {
                // Each slot after the removed one is copied to i-1. Example: count 3, order 0 →
                // slot 1 moves to 0, slot 2 moves to 1, slot 2's keys are removed, and COUNT
                // becomes 2.
                if (i > telephoneOrder) {
                    String strtelephone = sharedLogName.getString(SP_LOG_UN_KEY + String.valueOf(i), "");
                    String strpassword = sharedLogName.getString(SP_LOG_PASSWORD_KEY + String.valueOf(i), "");

                    editor.remove(SP_LOG_UN_KEY + String.valueOf(i));
                    editor.remove(SP_LOG_PASSWORD_KEY + String.valueOf(i));
                    editor.putString(SP_LOG_UN_KEY + String.valueOf(i - 1), strtelephone);
                    editor.putString(SP_LOG_PASSWORD_KEY + String.valueOf(i - 1), strpassword);
                    editor.commit();
                }
            }
            editor.putInt(SP_LOG_ACC_COUNT_KEY, count - 1);
            editor.commit();
        } else if (telephoneOrder != -1) {
            editor.remove(SP_LOG_UN_KEY + String.valueOf(0));
            editor.remove(SP_LOG_PASSWORD_KEY + String.valueOf(0));
            editor.putInt(SP_LOG_ACC_COUNT_KEY, 0);
            editor.commit();
        }

        int counttotal = sharedTotalTelephone.getInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);

        int telephonetotal = this.getTotalOrder();
        SharedPreferences.Editor editortotal = sharedTotalTelephone.edit();
        // The same shift-down removal, applied to the phone/gesture pairs, so the gesture stays
        // paired with its phone at the new index.
        if (telephonetotal != -1) {
            if (counttotal > 1) {
                for (int j = 0; j < counttotal; j++) {
                    if (j > telephonetotal) {
                        String strtelephone = sharedTotalTelephone.getString(SP_Log_TOTAL_TELEPHONE + String.valueOf(j), "");
                        String strpassword = sharedTotalTelephone.getString(SP_LOG_GESTURE + String.valueOf(j), "");

                        editortotal.remove(SP_Log_TOTAL_TELEPHONE + String.valueOf(j));
                        editortotal.remove(SP_LOG_GESTURE + String.valueOf(j));
                        editortotal.putString(SP_Log_TOTAL_TELEPHONE + String.valueOf(j - 1), strtelephone);
                        editortotal.putString(SP_LOG_GESTURE + String.valueOf(j - 1), strpassword);
                        editortotal.commit();
                    }
                }
                editortotal.putInt(SP_Log_TOTAL_TELEPHONE_COUNT, counttotal - 1);
                editortotal.commit();
            } else {
                editortotal.remove(SP_Log_TOTAL_TELEPHONE + String.valueOf(0));
                editortotal.remove(SP_LOG_GESTURE + String.valueOf(0));
                editortotal.putInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);
                editortotal.commit();
            }
        }

        // Every key in "telephoneandtoken" is cleared, not only those for this phone.
        SharedPreferences.Editor editortelephone = sharedTelephoneAndToken.edit();
        editortelephone.clear();
        editortelephone.commit();
        PalmEasyLoanApplication.getInstance().setTelephone();
    }

    /**
     * Deserialize a pattern.
     *
     * @param string The pattern serialized with {@link #patternToString}
     * @return The pattern.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        // Reverses patternToString: each byte b becomes row b/3 and column b%3, so byte 5 gives
        // row 1, column 2. The bytes come from the platform default charset.
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * Serialize a pattern.
     *
     * @param pattern The pattern.
     * @return The pattern in string form.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // A null pattern serializes to "", the same value isHaveLock treats as having no gesture.
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // A 3-column grid is assumed. Example: cells (0,0),(1,1),(2,2) give bytes 0,4,8, which
            // become a three-character string.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * Writes to slot count-1, so the gesture is paired with whichever phone is last in the
     * TOTALTELEPHONE list. The phone entry must be appended before this call.
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        int count = sharedTotalTelephone.getInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);

        SharedPreferences.Editor editorGestrue = sharedTotalTelephone.edit();
        editorGestrue.putString(SP_LOG_GESTURE + String.valueOf(count - 1), patternToString(pattern));
        editorGestrue.commit();
    }

    /**
     * Uses the same row*3+column coding as patternToString, then returns its 20-byte SHA-1 digest.
     * If SHA-1 is unavailable it falls back to the raw coded bytes; a null pattern returns null.
     */
    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] hash = md.digest(res);
            return hash;
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    /**
     * Scans every slot whose phone matches the current one and returns true on the first stored
     * gesture equal to the serialized pattern. Any exception, such as getTelephone() returning
     * null, yields false.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        try {
            boolean result = false;
            int count = sharedTotalTelephone.getInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);
            for (int i = 0; i <= count - 1; i++) {
                String telephone = sharedTotalTelephone.getString(SP_Log_TOTAL_TELEPHONE + String.valueOf(i), "");
                String strGestrue = sharedTotalTelephone.getString(SP_LOG_GESTURE + String.valueOf(i), "");
                if (PalmEasyLoanApplication.getInstance().getTelephone().equals(telephone)) {
                    if (patternToString(pattern).equals(strGestrue)) {
                        return true;
                    } else {
                        result = false;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the gesture at index is removed; the phone entry and the count stay, so isHaveLock()
     * then reports no lock for that phone.
     */
    public void deleteOptionItemGesture(int index) {
        SharedPreferences.Editor editor = sharedTotalTelephone.edit();
        editor.remove(SP_LOG_GESTURE + String.valueOf(index));
        editor.commit();
    }

    /**
     * Returns the first index of the current phone in the login list, or -1. When getTelephone()
     * is null, the count>1 branch still returns -1 because String.equals(null) is false.
     */
    public int getOrder() {
        int count = sharedLogName.getInt(SP_LOG_ACC_COUNT_KEY, 0);
        if (count == 1) {
            String phone = sharedLogName.getString(SP_LOG_UN_KEY + String.valueOf(0), "");
            if (PalmEasyLoanApplication.getInstance().getTelephone() != null) {
                if (PalmEasyLoanApplication.getInstance().getTelephone().equals(phone)) {
                    return 0;
                }
            }
        } else if (count > 1) {
            for (int i = 0; i < count; i++) {
                String phone = sharedLogName.getString(SP_LOG_UN_KEY + String.valueOf(i), "");

                if (phone.equals(PalmEasyLoanApplication.getInstance().getTelephone())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Slots with a deleted gesture read back as the default "", so they count as having no lock.
     */
    public boolean isHaveLock() {
        boolean result = false;
        int count = sharedTotalTelephone.getInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);
        for (int i = 0; i < count; i++) {
            String phone = sharedTotalTelephone.getString(SP_Log_TOTAL_TELEPHONE + String.valueOf(i), "");
            String strGestrue = sharedTotalTelephone.getString(SP_LOG_GESTURE + String.valueOf(i), "");
            if (phone.equals(PalmEasyLoanApplication.getInstance().getTelephone())) {
                if (!strGestrue.equals("")) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Like getOrder but over the TOTALTELEPHONE list: the first matching index, or -1.
     */
    public int getTotalOrder() {
        int count = sharedTotalTelephone.getInt(SP_Log_TOTAL_TELEPHONE_COUNT, 0);
        for (int i = 0; i < count; i++) {
            String phone = sharedTotalTelephone.getString(SP_Log_TOTAL_TELEPHONE + String.valueOf(i), "");
            if (phone.equals(PalmEasyLoanApplication.getInstance().getTelephone())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as getOrder for a given number; phonenumber must be non-null whenever the login
     * list is not empty.
     */
    public int getOtherOrder(String phonenumber) {
        int count = sharedLogName.getInt(SP_LOG_ACC_COUNT_KEY, 0);
        if (count == 1) {
            String phone = sharedLogName.getString(SP_LOG_UN_KEY + String.valueOf(0), "");
            if (phonenumber.equals(phone)) {
                return 0;
            }
        } else if (count > 1) {
            for (int i = 0; i < count; i++) {
                String phone = sharedLogName.getString(SP_LOG_UN_KEY + String.valueOf(i), "");

                if (phonenumber.equals(phone)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Watches the files directory and recomputes the non-empty flag whenever an event names
     * gesture.key; the path passed to onEvent is relative to the watched directory.
     */
    private static class LockPatternFileObserver extends FileObserver {
        public LockPatternFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            if (LOCK_PATTERN_FILE.equals(path)) {
                Log.d(TAG, "lock pattern file changed");
                sHaveNonZeroPatternFile.set(sLockPatternFilename.length() > 0);
            }
        }
    }
}
