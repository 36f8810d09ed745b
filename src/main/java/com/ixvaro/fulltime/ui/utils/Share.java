/*
 * Shares an article, card or arbitrary link through a chooser dialog. shareExternal and shareCard
 * both build a ShareDetails and call shareDetails. That first swaps articleLink for a shortened
 * URL when one is present, then opens a grid dialog of share targets. Tapping a target calls
 * ShareContent.share, which routes to the Facebook share or feed dialog, the Facebook Messenger
 * dialog, or a plain-text ACTION_SEND aimed at one chosen app. OnShareCallbacks then reports the
 * chosen network name so card shares can be logged to Analytics.
 */
package com.ixvaro.fulltime.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.Share.ListInterceptor;
import com.ixvaro.fulltime.helpers.Share.ShareAdapter;
import com.ixvaro.fulltime.helpers.Share.ShareDetails;
import com.ixvaro.fulltime.helpers.Share.ShareListItem;
import com.ixvaro.fulltime.helpers.Share.Utils;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.parser.responses.GoogleShortenResponse;
import com.ixvaro.fulltime.networking.request_factories.Utilities;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.common.base.Strings;

import java.util.List;

public class Share {
    /**
     * The arguments are mapped onto ShareDetails as title to name, description to caption,
     * imageUrl to picture and url to articleLink. So the description ends up as the caption, and
     * details.description stays unset.
     */
    public static void shareExternal(String title, String description, String imageUrl, String url, final FullTimeActivity activity) {
        final ShareDetails details = new ShareDetails();
        details.articleLink = url;
        details.picture = imageUrl;
        details.name = title;
        details.caption = description;

        shareDetails(details, activity);
    }

    public static void shareCard(Card card, final FullTimeActivity activity) {
        final ShareDetails details = new ShareDetails(card);
        shareDetails(details, activity);
    }

    /**
     * When there is no articleLink, the callback runs at once on the caller's thread and no
     * progress dialog appears. Otherwise the shared CustomDialogBuilder progress dialog is shown
     * while the shortening request runs, and the callback runs from onSuccess or onGenericError.
     */
    private static void generateShortLinkAndContinue(final Activity activity, final ShareDetails input, final Callbacks.Parametrized<ShareDetails> continueOperation) {
        if (input.articleLink == null) {
            continueOperation.callback(input);
        } else {
            Utilities.getShortUrl(new RequestCalls<GoogleShortenResponse>() {
                @Override
                public void onRequestStart() {
                    CustomDialogBuilder.showProgressDialog(activity);
                }

                @Override
                public void onSuccess(GoogleShortenResponse result) {
                    // The shortened URL replaces articleLink on the same ShareDetails object, and
                    // that object is then passed on.
                    input.articleLink = result.shortUrl;
                    continueOperation.callback(input);
                }

                @Override
                public void onGenericError() {
                    // On a generic error the share still goes ahead with the original, unshortened
                    // articleLink.
                    super.onGenericError();
                    continueOperation.callback(input);
                }

                @Override
                public void onRequestFinished() {
                    super.onRequestFinished();
                    // This dismisses whatever dialog CustomDialogBuilder is tracking. The share
                    // dialog is a plain Dialog that is never stored there, so this call does not
                    // close it.
                    CustomDialogBuilder.dismissDialog();
                }
            }, input.articleLink);
        }
    }

    /**
     * Chains the two steps: the link is shortened first, and the share dialog is built only in the
     * continuation, using the possibly updated details.
     */
    private static void shareDetails(final ShareDetails details, final FullTimeActivity activity) {
        generateShortLinkAndContinue(activity, details, new Callbacks.Parametrized<ShareDetails>() {
            @Override
            public void callback(ShareDetails answer) {
                showShareDialog(answer, activity);
            }
        });
    }

    private static void showShareDialog(final ShareDetails details, final FullTimeActivity activity) {
        // A fresh Dialog is created for each share; it is separate from CustomDialogBuilder's
        // single tracked dialog.
        final Dialog dialog = new Dialog(activity, R.style.dialog_popup);

        dialog.setTitle(activity.getString(R.string.share));
        dialog.setContentView(R.layout.dialog_share_list);

        GridView gridView = (GridView) dialog.findViewById(R.id.grid_in_dialog);

        // The list of targets comes from ListInterceptor for this activity. The adapter maps a
        // clicked position back to its ShareListItem.
        final List<ShareListItem> grid = ListInterceptor.getListOfSharableEntities(activity);
        final ShareAdapter adapter = new ShareAdapter(activity, grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ShareContent.share(adapter.getShareItem(position), details, activity, new OnShareCallbacks() {
                    @Override
                    public void onExternalShareToNetwork(String packName) {
                        if (details.cardToShare != null) {
                            switch (details.cardToShare.cardType) {
                                case 1:
                                case 2: {
                                    Analytics.Article.article_shared_social(details.cardToShare, packName);
                                    break;
                                }
                                case 4: {
                                    Analytics.MatchDetails.single_game_shared(details.cardToShare, true, packName);
                                    break;
                                }
                                case 5: {
                                    Analytics.MatchDetails.single_game_event_shared(details.cardToShare, true, packName);
                                    break;
                                }
                            }
                        }
                    }
                });
                // The chooser closes right after the selected share has been started.
                dialog.dismiss();
            }
        });

        CustomDialogBuilder.setDividerColor(dialog);

        // Any exception from show is swallowed. If the dialog cannot be shown, the share simply
        // does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static class ShareContent {
        /**
         * itemInfo.type picks the route: 1 goes to the Facebook share, 2 to Facebook Messenger,
         * and anything else to a direct ACTION_SEND at the item's app. For types 1 and 2 the
         * network name is reported after the dialog is started. In the default case the app's
         * label is loaded from the package manager and reported before the intent is sent.
         */
        public static void share(ShareListItem itemInfo, ShareDetails details, FullTimeActivity activity, OnShareCallbacks onshare) {
            switch (itemInfo.type) {
                case 1: {
                    toFacebook(details, activity);
                    onshare.onExternalShareToNetwork("Facebook");
                    break;
                }
                case 2: {
                    toFacebookMessenger(details, activity);
                    onshare.onExternalShareToNetwork("Facebook Messenger");
                    break;
                }
                default: {
                    // The default branch reads itemInfo.info.activityInfo without null checks, so
                    // items that reach it need resolve info.
                    String name = itemInfo.info.activityInfo.applicationInfo.loadLabel(FullTimeApp.instance().getPackageManager()).toString();
                    onshare.onExternalShareToNetwork(name);
                    toDefault(itemInfo, details, activity);
                }
            }
        }

        public static void toDefault(ShareListItem shareListItem, ShareDetails details, FullTimeActivity activity) {
            // A null or empty caption becomes an empty subject. The caption is used only as the
            // subject and is not repeated in the text body.
            String subject = details.caption;
            if (Strings.isNullOrEmpty(subject)) {
                subject = "";
            }

            // The body is the name, then the description if present, then articleLink, one per
            // line. For example, name "Goal", no description and a short link give "Goal\n"
            // followed by that link.
            StringBuilder sb = new StringBuilder();
            sb.append(details.name).append("\n");

            if (!Strings.isNullOrEmpty(details.description)) {
                sb.append(details.description).append("\n");
            }

            if (!Strings.isNullOrEmpty(details.articleLink)) {
                sb.append(details.articleLink);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);

            // Explicit name and bundleName on the item take priority. Each one falls back
            // separately to the class or package from the item's resolve info.
            String className = shareListItem.name;
            String packageName = shareListItem.bundleName;

            if (className == null) {
                if (shareListItem.info != null) {
                    if (shareListItem.info.activityInfo != null) {
                        className = shareListItem.info.activityInfo.name;
                    }
                }
            }

            if (packageName == null) {
                if (shareListItem.info != null) {
                    if (shareListItem.info.activityInfo != null) {
                        packageName = shareListItem.info.activityInfo.packageName;
                    }
                }
            }

            // Setting both package and class sends the intent straight to that one activity
            // instead of letting the system offer a chooser.
            intent.setClassName(packageName, className);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

            activity.startActivity(intent);
        }

        public static void toFacebook(ShareDetails details, FullTimeActivity activity) {
            // Type 1 is passed to Utils.isAppInstalledForType to choose between the native share
            // dialog and the web feed dialog built from the active Facebook Session.
            if (Utils.isAppInstalledForType(1, activity)) {
                FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(activity);
                if (!Strings.isNullOrEmpty(details.appName)) {
                    builder = builder.setApplicationName(details.appName);
                }
                if (!Strings.isNullOrEmpty(details.caption)) {
                    builder = builder.setCaption(details.caption);
                }
                if (!Strings.isNullOrEmpty(details.name)) {
                    builder = builder.setName(details.name);
                }

                if (!Strings.isNullOrEmpty(details.picture)) {
                    builder = builder.setPicture(details.picture);
                }

                if (!Strings.isNullOrEmpty(details.link)) {
                    builder = builder.setLink(details.link);
                }

                // articleLink is applied after link, so when both are set the (possibly shortened)
                // articleLink wins.
                if (!Strings.isNullOrEmpty(details.articleLink)) {
                    builder = builder.setLink(details.articleLink);
                }

                if (!Strings.isNullOrEmpty(details.description)) {
                    builder = builder.setDescription(details.description);
                }
                builder.build().present();
            } else {
                // In the fallback, the fields become feed dialog parameters, and empty fields are
                // left out entirely.
                Bundle params = new Bundle();

                if (!Strings.isNullOrEmpty(details.caption)) {
                    params.putString("caption", details.caption);
                }

                if (!Strings.isNullOrEmpty(details.description)) {
                    params.putString("description", details.description);
                }

                if (!Strings.isNullOrEmpty(details.link)) {
                    params.putString("link", details.link);
                }

                // Writing "link" a second time overwrites the value from details.link, matching
                // the priority in the native branch above.
                if (!Strings.isNullOrEmpty(details.articleLink)) {
                    params.putString("link", details.articleLink);
                }

                if (!Strings.isNullOrEmpty(details.name)) {
                    params.putString("name", details.name);
                }

                if (!Strings.isNullOrEmpty(details.picture)) {
                    params.putString("picture", details.picture);
                }

                WebDialog feedDialog = (
                        new WebDialog.FeedDialogBuilder(activity,
                                Session.getActiveSession(),
                                params))
                        .build();
                feedDialog.show();
            }
        }


        /**
         * Unlike toFacebook, there is no installation check and no emptiness filtering here. Every
         * field is passed as is, and the link comes from details.link only, not from articleLink.
         */
        public static void toFacebookMessenger(ShareDetails details, FullTimeActivity activity) {
            FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(activity).
                    setLink(details.link).setName(details.name).setCaption(details.caption).setDescription(details.description);
            FacebookDialog dialog = builder.build();

            dialog.present();
        }
    }

    /**
     * Receives the display name of the network or app the user shared to, such as "Facebook" or an
     * app label.
     */
    public interface OnShareCallbacks {
        public void onExternalShareToNetwork(String name);
    }
}
