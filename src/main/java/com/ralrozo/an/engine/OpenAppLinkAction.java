package com.ralrozo.an.engine;

import android.content.Intent;
import android.net.Uri;

 class OpenAppLinkAction implements ClickListener {
	 final MainMenuScene owner;

	OpenAppLinkAction(final MainMenuScene scene) {
		 owner = scene;
	 }

	@Override
	public void onClick(MenuButton button) {
		//don't show promo again
		owner.promoDue = false;

		//update app link clicked time
		PackManager.scoreEditor.putLong("New App Link Clicked Time",System.currentTimeMillis());
		PackManager.scoreEditor.commit();

		//launch the app if it is installed
		Intent i = button.context.getPackageManager().getLaunchIntentForPackage(owner.linkUrl);
		if (i != null){
			// NEW_TASK is required when the button's context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			button.context.startActivity(i);
		}
		else{//if application is not available on phone, open the link instead
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(owner.linkLabel));
            button.context.startActivity(intent);
		}
	}
}
