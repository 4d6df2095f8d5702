/*
 * Receives each stage of the version check and the APK download as UpdateHandler dispatches it.
 */
package com.zenlenix.update;

import com.zenlenix.entity.VersionInfo;

public interface UpdateCallback {
	void onVersionInfo(VersionInfo versionInfo);

	void onDownloadStart();

	void onProgress();

	void onError();

	void onCancelled();

	void onDownloadFinish();

	void onStop();
}
