/*
 * Turns a failed HTTP request or network error into an HztException whose code is the HTTP status
 * or network error code, with a localized message for the user. One constructor keeps the server's
 * own error message; the other picks a resource string from the code. Both open the sign-in screen
 * on a 401, and a shared static flag makes sure only one sign-in screen is launched.
 */
package com.torlaren.minhang.jia.exception;

import android.content.Intent;
import android.content.res.Resources;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.ui.activity.SignInActivity;

/**
 * An exception indicates the client status code other than 200 and provides the
 * remote errors for better feedback.
 */
public class HztNetworkException extends HztException {

	/**
	 * Loaded once when the class initializes, so HztApp.context must already be set before the
	 * first exception is built.
	 */
	private static Resources resource = HztApp.context
			.getResources();

	public HztNetworkException(final int httpCode,
			final int remoteErrorCode, String remoteErrorMessage) {
		// The cause is null, so the parent first stores the generic message, which is then
		// replaced by the server's message.
		super(httpCode, (Exception) null, true);

		this.setVellaMessage(remoteErrorMessage);
		
		switch (httpCode) {
		case HTTP_STATUS_401:
			/* 未经授权 */
			showReSignConfirmDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The parent constructor sets the generic message and logs the cause for
	 * UNKNOWN_NETWORK_ERROR; the switch below then replaces that message.
	 */
	public HztNetworkException(final int httpCode, final Exception exception) {
		super(httpCode, exception, true);

		switch (httpCode) {
		case HTTP_STATUS_400:
			this.setVellaMessage(resource
					.getString(R.string.err_http_bad_request));
			break;
		case HTTP_STATUS_401:
			/* 未经授权 */
			this.setVellaMessage(resource
					.getString(R.string.err_http_unauthorized));
			showReSignConfirmDialog();
			break;
		case HTTP_STATUS_403:
			this.setVellaMessage(resource
					.getString(R.string.err_http_forbidden));
			break;
		case HTTP_STATUS_404:
			this.setVellaMessage(resource
					.getString(R.string.err_http_unavailable));
			break;
		case HTTP_STATUS_413:
			this.setVellaMessage(resource
					.getString(R.string.err_http_size_exceeded));
			break;
		case HTTP_STATUS_500:
		case HTTP_STATUS_502:
		case HTTP_STATUS_503:
		// SSL_CERT_ERROR is a network code rather than an HTTP status, but it gets the same
		// server-error text.
		case SSL_CERT_ERROR:
			this.setVellaMessage(resource.getString(R.string.err_http_server_error));
			break;
		case UNKNOWN_NETWORK_ERROR:
		case NETWORK_UNKNOWN_HOST_ERROR:
		case NETWORK_CONNECT_TIMEOUT_ERROR:
		case NETWORK_NO_ROUTE_TO_HOST:
		case NETWORK_UNREACHABLE:
		case NETWORK_SOCKET_EXCEPTION:
		case NETWORK_ERROR:
			this.setVellaMessage(resource.getString(R.string.err_network_not_available));
			break;
		default:
			
			// Unlisted codes of 400 or above get the plain bad-request text; lower codes add the
			// number, so 302 gives the bad-request text followed by "(302)".
			if (httpCode >= HTTP_STATUS_400) {
				this.setVellaMessage(resource
						.getString(R.string.err_http_bad_request));
			} else {
				this.setVellaMessage(resource
						.getString(R.string.err_http_bad_request)
						+ "("
						+ String.valueOf(httpCode)
						+ ")");
			}
			break;
		}

	}

	/**
	 * 弹出重新登录Activity
	 * <p>
	 * If the Activity is not open, we should open it instead
	 * </p>
	 */
	private void showReSignConfirmDialog() {
		// Clearing the flag before starting makes repeated 401 responses open only one sign-in
		// screen; nothing in this class sets the flag back to true.
		if (isFinishSignIn) {
			isFinishSignIn = false;
			Intent intent = new Intent(HztApp.context,
					SignInActivity.class);
			Account curAcc = AccountDao.getCurrent();
			if (curAcc != null) {
				// Passes the current account string to the sign-in screen when an account exists.
				intent.putExtra("com.torlaren.minhang.jia.String",
						curAcc.accountString);
			}
			// Required because the activity is started from the application context rather than
			// from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HztApp.context.startActivity(intent);

		}
	}

	/**
	 * Shared by all instances: true means a new 401 may open the sign-in screen.
	 */
	public static boolean isFinishSignIn = true;

}
