/*
 * Routes share requests to a lazily created ShareImpl and initializes the share SDK through
 * ShareSdkInitializer in init.
 */
package app.provider;

import com.common.route.share.ShareProvider;
import com.common.share.ShareImpl;

import sharesdk.ShareSdkInitializer;

public class ShareProviderImpl implements ShareProvider {

	private ShareImpl shareImpl;
	@Override
	public void init() {
		ShareSdkInitializer.initialize();
	}

	@Override
	public void shareApp(int shareType, String imagePath, String title, String text,
			String[] addressInfos, int type) {
		// The extra type argument is ignored; both overloads share one path.
		shareApp(shareType, imagePath, title, text, addressInfos);
	}

	@Override
	public void shareApp(int shareType, String imagePath, String title, String text, String[] addressInfos) {
		// Created on first share and reused for every later share.
		if (shareImpl == null) {
			shareImpl = new ShareImpl();
		}
		shareImpl.shareApp(shareType, imagePath, title, text, addressInfos);
	}

}
