/*
 * Gates the app behind a one-time in-app purchase, with a 12-hour trial counted from the package's
 * first install time. The constructor creates a BillingProcessor that calls back into this object
 * for purchases and errors. check loads owned purchases on a worker thread and reports a
 * TrialCheckerStatus outcome. The Activity overload of check turns a missing purchase into a
 * non-cancelable dialog on the UI thread. That dialog is kept in a field so a completed purchase
 * can close it.
 */
package dk.lanlato.kotoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class TrialChecker implements BillingProcessor.IBillingHandler {
	private static String LICENSE_KEY = "YOUR_PLAY_LICENSE_KEY";
	private static String PACKAGE_NAME = "dk.lanlato.kotoring";
	private static int TRIAL_HOURS = 12;

	PackageInfo packageInfo;
	private String localError;
	private String localThankYou;
	
	BillingProcessor bp;
	private AlertDialog alertDialog;
	
	public static String SKU_UNLOCK = "unlock";

	public TrialChecker(Context context) {
		localThankYou = context.getString(R.string.kotori_txt_purchase); 
		localError = context.getString(R.string.kotori_txt_error); 		
		this.bp = new BillingProcessor(context, LICENSE_KEY, this);
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					PACKAGE_NAME, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		// Only the unlock product closes the trial dialog and shows the thank-you shout; other
		// product ids are ignored.
		if (productId.equals(SKU_UNLOCK)) {
			dismissTrialDialog();
			KotoriCore.instance().makeUrgentShout(localThankYou);
		}
	}

	@Override
	public void onPurchaseHistoryRestored() {
		
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		KotoriCore.instance().makeUrgentShout(localError);
	}

	@Override
	public void onBillingInitialized() {
		
	}
	
	/**
	 * Hands the activity result to the billing processor and returns whether it consumed it; the
	 * purchase flow started by unlock comes back through this path.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return bp.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Joda counts whole hours, truncated: an install 5.5 hours ago gives 12 - 5 = 7, and after 13
	 * hours the result of -1 is raised to 0.
	 */
	private int trialHoursLeft() {
		int ret = TRIAL_HOURS
				- Hours
						.hoursBetween(new DateTime(packageInfo.firstInstallTime),
								new DateTime()).getHours();
		if (ret <= 0)
			ret = 0;
		return ret;
	}

	/**
	 * True while fewer than 12 whole hours have passed since first install, so 11 hours 59 minutes
	 * is still within the trial and 12 hours is not.
	 */
	public boolean withinTrial() {
		return Hours
				.hoursBetween(new DateTime(packageInfo.firstInstallTime),
						new DateTime()).isLessThan(Hours.hours(TRIAL_HOURS));
	}

	
	public void release() {
		bp.release();
	}
	
	public boolean unlocked() {
		return bp.isPurchased(SKU_UNLOCK) || isEmulator();
	}
	
	public void unlock(Activity activity) {
		this.bp.purchase(activity, SKU_UNLOCK);
	}
	
	/**
	 * Reacts only to notPurchased, which fires for both trial states; the dialog then picks its
	 * own text from withinTrial. The callback arrives on a worker thread, so the dialog is posted
	 * to the UI thread.
	 */
	public void check(final Activity activity) {
		check(new TrialCheckerStatus() {
			
			@Override
			public void purchased() {
			}
			
			@Override
			public void notPurchasedStillTrial() {
			}
			
			@Override
			public void notPurchasedExpiredTrial() {
			}
			
			@Override
			public void notPurchased() {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showTrialDialog(activity);
					}
				});
			}
		});
	}
	
	public void check(final TrialCheckerStatus trialCheckerStatus) {
		if (!isEmulator()) {
			new Thread(new Runnable() {

				public void run() {
					// Retries until owned purchases load, so isPurchased below sees current data;
					// only this worker thread waits. On an emulator no thread starts and no
					// callback fires.
					while (!bp.loadOwnedPurchasesFromGoogle()) {

					}

					if (!unlocked()) {
						// notPurchased fires first, then exactly one of the two trial callbacks,
						// all on this worker thread.
						trialCheckerStatus.notPurchased();
						if (withinTrial()) {
							trialCheckerStatus.notPurchasedStillTrial();
						}
						else {
							trialCheckerStatus.notPurchasedExpiredTrial();
						}
					}
					else {
						trialCheckerStatus.purchased();						
					}
				}
			}).start();
		}
	}
	
	private void dismissTrialDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
	
	public void showTrialDialog(final Activity activity) {		
		// A dialog that is already showing is left alone, so repeated checks do not stack dialogs.
		if (alertDialog == null || !alertDialog.isShowing()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			alertDialogBuilder.setTitle(activity
					.getString(R.string.trialPeriod));
			alertDialogBuilder
					.setMessage(
							withinTrial() ? activity.getString(
									R.string.trialPeriodLeft,
									Integer.valueOf(trialHoursLeft()))
									: activity
											.getString(R.string.trialPeriodEnded))
					.setCancelable(false)
					.setPositiveButton(
							activity.getString(R.string.trialPeriodPurchaseUnlock),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									unlock(activity);
								}
							})
					.setNegativeButton(
							withinTrial() ? activity
									.getString(R.string.trialPeriodContinueTrial)
									: activity
											.getString(R.string.trialPeriodCancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// withinTrial is checked again at click time: once the trial
									// is over, declining closes the activity.
									if (!withinTrial()) {
										activity.finish();
									}
								}
							});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();		
		}
	}
	
	// returns true if running in emulator
		private static boolean isEmulator() {
			return Build.FINGERPRINT.startsWith("generic")
					|| Build.FINGERPRINT.startsWith("unknown")
					|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
					|| Build.MODEL.contains("Android SDK built for x86")
					|| Build.MANUFACTURER.contains("Genymotion")
					|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
					|| "google_sdk".equals(Build.PRODUCT);
		}
		
		public static interface TrialCheckerStatus {
			public void notPurchased();
			public void notPurchasedStillTrial();
			public void notPurchasedExpiredTrial();
			public void purchased();
		}

}
