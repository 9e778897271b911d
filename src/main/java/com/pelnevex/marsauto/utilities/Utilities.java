/*
 * Static helpers for an Android app, covering toasts, string cleanup, pattern checks through
 * PreferenceHelper, keyboard hiding, stream reading, device id, dashboard launch, duration and
 * date formatting, and file locations on external storage. Media files live under one base folder
 * with Audios, Videos and Temp subfolders, and the path helpers create these folders on demand.
 * The two decrypt methods tie the path helpers together: they read a file by name from Videos or
 * Audios, AES-decrypt it, and write the result under the same name in Temp, which
 * deleteTempDirectory later empties. The class holds no mutable state, only constant paths.
 */
package com.pelnevex.marsauto.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Utilities
{

	/**
	 * BASE starts with a slash so that appending it to the external storage root gives a path such
	 * as root/PelneVexAUTO/Videos.
	 */
	private static final String BASE = "/PelneVexAUTO";
	private static final String AUDIOS = "Audios";
	private static final String VIDEOS = "Videos";
	private static final String TEMP = "Temp";

	private static final String AUDIO_DIRECTORY = BASE + File.separator + AUDIOS;
	private static final String VIDEO_DIRECTORY = BASE + File.separator + VIDEOS;
	private static final String TEMP_DIRECTORY = BASE + File.separator + TEMP;


	/**
	 * Shows nothing when the context is null or the message is null or empty.
	 */
	public static void showToast(Context context, String msg)
	{
		if (msg != null && msg.length() > 0 && context != null)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the same guard as showToast but with the long duration.
	 */
	public static void showToastLogin(Context context, String msg)
	{
		if (msg != null && msg.length() > 0 && context != null)
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Null, empty and the literal text "null" in any letter case all count as empty; for example
	 * "NULL" gives "".
	 */
	public static String isEmpty(String msg)
	{
		String result = "";
		if (msg != null && !msg.equalsIgnoreCase("null") && msg.length() > 0)
			result = msg;

		return result;
	}

	/**
	 * Uses the same empty rules as isEmpty but returns a row of eight underscores as the
	 * placeholder.
	 */
	public static String isEmptyReturnDash(String msg)
	{
		String result = "________";
		if (msg != null && !msg.equalsIgnoreCase("null") && msg.length() > 0)
			result = msg;

		return result;
	}

	/**
	 * Upper-cases only the first character and keeps the rest; for example "mars" gives "Mars",
	 * and empty or "null" input gives "".
	 */
	public static String firstLetterCapital(String msg)
	{
		String result = "";

		if (msg != null && !msg.equalsIgnoreCase("null") && msg.length() > 0)
		{
			result = msg.substring(0, 1).toUpperCase() + msg.substring(1);
		}
		return result;
	}

	/**
	 * The whole string must match the pattern; Pattern.matcher throws NullPointerException on
	 * null, so callers pass non-null text.
	 */
	public static boolean validateEmail(String oldEmail)
	{
		return PreferenceHelper.EMAIL_VALIDATION_PATTERN.matcher(oldEmail).matches();
	}

	public static boolean validateMobile(String number)
	{
		return PreferenceHelper.MOBILE_VALIDATION_PATTERN.matcher(number).matches();
	}
	
	public static boolean containDigitsOnly(String characters)
	{
		return PreferenceHelper.DIGIT_VALIDATION_PATTERN.matcher(characters).matches();
	}
	
	/**
	 * This method hides the keyboard.
	 * @param context
	 */
	public static boolean hideKeyboard(Activity context)
	{
		// Stays false when the activity is null, no view is taking text, the window token is
		// missing, or an exception is caught.
		boolean hidden = false;
		if (context != null)
		{	
			try
			{
			    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
 
			    if (inputManager.isAcceptingText() && context.getWindow() != null && context.getWindow().getDecorView() != null && context.getWindow().getDecorView().getWindowToken() != null)
			    	hidden = inputManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (Exception e)
			{
				Log.d("Exception :-", e.toString());
			}

		}
		return hidden;
	}
	
	/**
	 * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"; on a read
	 * error the text read so far is returned.
	 */
	public static String convertStreamToString(InputStream inputStream)
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try
		{
			while ((line = bufferedReader.readLine()) != null)
			{
				stringBuilder.append(line + "\n");
			}
		} 
		catch (IOException e)
		{
			Log.d("Exception :-", e.toString());
		} 
		finally
		{
			// The caller's stream is closed here whether or not reading succeeded.
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				Log.d("Exception :-", e.toString());
			}
		}
		return stringBuilder.toString();
	}
	
	/** This method will be called to get DeviceId.
	 * @param context 
	 */
	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	/**
	 * This method will launch the dashboard screen.
	 * @param context
	 */
	public static void launchDashboard(Context context)
	{
		Intent intent = new Intent(context, SidemenuActivity.class);
		// NEW_TASK with CLEAR_TASK removes the existing back stack so the dashboard becomes the
		// task root, and also allows launching from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}


	public static String durationInSecondsToString(int sec)
	{
		// For example, 3725 seconds gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 - 120 = 5
		// seconds, formatted as "1:02:05"; hours are not padded.
		int hours = sec / (60 * 60);
		int minutes = sec / 60 - hours*60;
		int seconds = sec - hours*60*60 - minutes*60;
		return String.format("%d:%02d:%02d", hours, minutes, seconds);

	}

	// AudioVideo file creation
	public static File getVideoFile(String fileName)
	{
		File videoFile = null;
		try
		{
			// If mkdirs does not leave the folder in place, the file falls back to the storage
			// root; null is returned only when an exception is caught.
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + Utilities.VIDEO_DIRECTORY);

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}

			// Create a media file name
			if (mediaStorageDir.exists()) {
				videoFile = new File(mediaStorageDir, fileName);

			} else {
				videoFile = new File(Environment.getExternalStorageDirectory(), fileName);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return videoFile;
	}

	/**
	 * Only builds the path string and creates no folder; it equals getVideoFile's path only when
	 * the Videos folder exists.
	 */
	public static String getVideoPath(String fileName)
	{
		return Environment.getExternalStorageDirectory().getPath() + Utilities.VIDEO_DIRECTORY + File.separator + fileName;
	}

	/**
	 * Same create-or-fall-back rule as getVideoFile, applied to the Audios folder.
	 */
	public static File getAudioFile(String fileName)
	{
		File audioFile = null;
		try
		{
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + Utilities.AUDIO_DIRECTORY);

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}

			// Create a media file name
			if (mediaStorageDir.exists()) {
				audioFile = new File(mediaStorageDir, fileName);

			} else {
				audioFile = new File(Environment.getExternalStorageDirectory(), fileName);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return audioFile;
	}

	/**
	 * Same create-or-fall-back rule, applied to the Temp folder that the decrypt methods write
	 * into.
	 */
	public static File getTempFile(String fileName)
	{
		File tempFile = null;
		try
		{
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + Utilities.TEMP_DIRECTORY);

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}

			// Create a media file name
			if (mediaStorageDir.exists()) {
				tempFile = new File(mediaStorageDir, fileName);

			} else {
				tempFile = new File(Environment.getExternalStorageDirectory(), fileName);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tempFile;
	}

	public static File getTempFolder()
	{
		File mediaStorageDir = null;
		try
		{
			// The folder is returned even if mkdirs did not create it.
			mediaStorageDir = new File(Environment.getExternalStorageDirectory() + Utilities.TEMP_DIRECTORY);

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return mediaStorageDir;
	}

	public static void deleteFile(File file)
	{
		// Rebuilds a File from the path and reports the result only on standard output.
		File fdelete = new File(file.getPath());
		if (fdelete.exists())
		{
			if (fdelete.delete())
			{
				System.out.println("file Deleted :");
			}
			else
			{
				System.out.println("file not Deleted :");
			}
		}
	}

	public static void deleteTempDirectory()
	{
		File dir = new File(Environment.getExternalStorageDirectory() + Utilities.TEMP_DIRECTORY);
		// Deletes only direct children and keeps the Temp folder itself; File.delete does not
		// remove subfolders that still hold files.
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				new File(dir, children[i]).delete();
			}
		}
	}

	public static String getCurrentDate()
	{
		Calendar c = Calendar.getInstance();

		// Uses the device's default time zone and locale, in the same yyyy-MM-dd form that
		// isDateAfter parses.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = df.format(c.getTime());
		Log.e("Date", "" + formattedDate);
		return formattedDate;
	}

	public static boolean isDateAfter(String today, String endDate)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		boolean isAfter = false;
		try
		{
			Date mToday = dateFormat.parse(today);
			Date mEndDate = dateFormat.parse(endDate);
			// Strictly after, so equal dates give false; a parse failure also leaves the result
			// false.
			isAfter = mToday.after(mEndDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return isAfter;

	}

	/**
	 * Resolves the name in Videos for input and writes to the same name in Temp, replacing any
	 * existing file there.
	 */
	public static void decrypt(String filePath) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		FileInputStream fis = new FileInputStream(getVideoFile(filePath).getAbsolutePath());

		FileOutputStream fos = new FileOutputStream(getTempFile(filePath));



		// The key is the string's bytes in the platform charset; AES accepts only 16, 24 or 32
		// bytes, and any other length makes init throw InvalidKeyException.
		SecretKeySpec sks = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(),
				"AES");

		// A bare "AES" transformation uses the provider's default mode and padding, which must
		// match how the file was encrypted.
		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.DECRYPT_MODE, sks);

		CipherInputStream cis = new CipherInputStream(fis,
				cipher);

		int b;

		byte[] d = new byte[8192];

		// read returns the number of decrypted bytes, and only that many bytes of the 8192-byte
		// buffer are written each pass.
		while ((b = cis.read(d)) != -1) {

			fos.write(d, 0, b);

		}

		fos.flush();

		fos.close();

		// Closing the cipher stream also closes the wrapped file input stream.
		cis.close();
	}

	/**
	 * Works like decrypt, but takes its input from the Audios folder.
	 */
	public static void decryptAudio(String filePath) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		FileInputStream fis = new FileInputStream(getAudioFile(filePath).getAbsolutePath());

		FileOutputStream fos = new FileOutputStream(getTempFile(filePath));

		SecretKeySpec sks = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(),
				"AES");

		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.DECRYPT_MODE, sks);

		CipherInputStream cis = new CipherInputStream(fis,
				cipher);

		int b;

		byte[] d = new byte[8192];

		while ((b = cis.read(d)) != -1) {

			fos.write(d, 0, b);

		}

		fos.flush();

		fos.close();

		cis.close();
	}


}
