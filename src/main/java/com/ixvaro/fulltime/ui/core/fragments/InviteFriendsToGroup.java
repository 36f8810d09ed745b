/*
 * Lets the user pick friends to add to an existing chat group or to put in a new one. On each
 * resume it requests in-app and Facebook friends, and once both lists have arrived it drops
 * Facebook entries already among the in-app friends and builds the list adapter. Typing schedules
 * a server search 500 ms after the last change, and the results replace searchResults. Tapping
 * rows adds users to selectedFriends or removes them, and each change is pushed to the adapter.
 * The commit button splits the selection by user type and sends one add-members or create-group
 * request, then refreshes groups before closing.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.responses.FriendsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.ui.core.adapters.FriendsViewerAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.ChatActivityNavigationCallbacks;
import com.ixvaro.fulltime.ui.core.utils.SocialHelper;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.google.common.base.Strings;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InviteFriendsToGroup extends FullTimeFragment {

	public static final String FTTag = "InviteFriendsFragment";
	
	/**
	 * The two loaded flags track which friend request has answered, because the two answers can
	 * arrive in either order.
	 */
	private boolean loadedFacebookFriends = false;
	private boolean loadedAppFriends = false;

	private FriendsViewerAdapter friendsAdapter;

	@Bind(R.id.friends_list_view) ListView listView;
	@Bind(R.id.search_terms) EditText searchTerms;
	@Bind(R.id.commit_changes) Button commitChanges;

	private List<DisplayUser> inAppFriends;
	private List<DisplayUser> facebookFriends;

	/**
	 * The selection is rebuilt empty on every resume, so choices made before a pause are lost.
	 */
	private List<DisplayUser> selectedFriends;
	private List<DisplayUser> searchResults;
	Card sharableCard;
	FTXMPPGroup group;

	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GROUP_JID = "group_jid";

	/**
	 * Stores a numeric group id, so onCreateView looks the group up and the screen adds members to
	 * it.
	 */
	public static InviteFriendsToGroup newInstance(long groupId) {
		InviteFriendsToGroup fragment = new InviteFriendsToGroup();
		Bundle args = new Bundle();
		args.putLong(KEY_GROUP_ID, groupId);
		fragment.setArguments(args);
		return fragment;
	} 
	
	public static InviteFriendsToGroup newInstance(String jid) {
		InviteFriendsToGroup fragment = new InviteFriendsToGroup();
		Bundle args = new Bundle();
		args.putString(KEY_GROUP_JID, jid);
		fragment.setArguments(args);
		return fragment;
	} 
	

	/**
	 * With empty arguments no group is found, so committing creates a new group.
	 */
	public static InviteFriendsToGroup newInstance() {
		InviteFriendsToGroup fragment = new InviteFriendsToGroup();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	} 

	@Override
	public String getFragmentTag() {
		return FTTag;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_invite_friends, container, false);
		ButterKnife.bind(this, v);

		// -1 marks an absent id. If both an id and a JID are present, the id lookup runs second
		// and wins.
		Long groupId = getArguments().getLong(KEY_GROUP_ID, -1);
		String groupJid = getArguments().getString(KEY_GROUP_JID);
		
		if(!Strings.isNullOrEmpty(groupJid)){
			group = FTXMPPGroup.Query.getByJID(groupJid);
		}
		if (groupId != -1) {
			group = FTXMPPGroup.Query.getByIdentifier(groupId);
		}
		FullTimeApp.getTracker().setScreenName(InviteFriendsToGroup.class.getName());
		return v;
	}

	ChatActivityNavigationCallbacks navigationCallbacks;

	Timer timer;
	/**
	 * Debounce delay in milliseconds between the last text change and the search request.
	 */
	private static final int delayToSearch = 500;
	private long lastSearchTime;
	private String searchFor;

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof ChatActivityNavigationCallbacks) {
			this.navigationCallbacks = (ChatActivityNavigationCallbacks) getActivity();
		}
		// Get the friends
		SocialHelper.getInAppFriends(new Callbacks.Friends() {
			@Override
			public void callback(List<DisplayUser> friends, int sourceCode) {
				recievedFriendsRequestCallback(friends, sourceCode);
			}
		});
		SocialHelper.getFacebookFriends(new Callbacks.Friends() {
			@Override
			public void callback(List<DisplayUser> friends, int sourceCode) {
				recievedFriendsRequestCallback(friends, sourceCode);
			}
		});
		// Each keystroke restarts the debounce timer instead of searching right away.
		searchTerms.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setTimeForSearch(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		Widget.setupDismissEditText(getActivity(), searchTerms);
		// Both lists are replaced before any callback can call notifyDataSetChanged, which passes
		// them to the adapter.
		selectedFriends = new LinkedList<DisplayUser>();
		searchResults = new LinkedList<DisplayUser>();
		if (group != null) {
			commitChanges.setText(getString(R.string.add_new_members));
		} else {
			commitChanges.setText(getString(R.string.create_group));
		}
	}

	/**
	 * Cancelling the old Timer discards a pending search. Typing "a", "ab", "abc" within 500 ms
	 * sends one search, for "abc". The task runs on the Timer's own thread, not the UI thread.
	 */
	private void setTimeForSearch(final String term) {
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				searchForUsers(term);
			}
		}, delayToSearch);
	}
	FullTimeRequest fullTimeRequest;

	private void searchForUsers(String term) {
		// The term is URL-encoded before it is sent, so spaces and symbols reach the query safely.
		String searchTerm = URLEncoder.encode(term);
		// An empty term clears the shown results at once, but execution continues and a request is
		// still sent.
		if (searchTerm.length() == 0) {
			searchResults = new LinkedList<DisplayUser>();
			notifyDataSetChanged();
		}
		// Cancelling the previous request keeps a slower, older response from overwriting newer
		// results.
		if (fullTimeRequest != null) {
			fullTimeRequest.cancel();
		}
		fullTimeRequest = RequestBuilder.Friendship.searchUser(searchTerm,
				new SuccessListener() {
			@Override
			public void onErrorResponse(JSONObject result) {
			}
			@Override
			public void onResponse(JSONObject result) {
				try {
					FriendsResponse friends = JSONAnnotationParser.parse(result, FriendsResponse.class);
					// A missing users array is treated as an empty result, not as a failure.
					if (friends.users == null) {
						searchResults = new LinkedList<DisplayUser>();
					} else {
						searchResults = friends.users;
					}
					notifyDataSetChanged();
					Analytics.Invites.invites_search_used();
				} catch (JSONAnnotationParser.JSONParserException e) {
					e.printStackTrace();
				}
			}
		},  new DefaultErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if (error != null && error.networkResponse != null) {
					// The server's 404 is read as "no matches", so the old results are cleared.
					// Other errors leave them in place.
					if (error.networkResponse.statusCode == 404) {
						searchResults = new LinkedList<DisplayUser>();
						notifyDataSetChanged();
					}
				}
			}
		});
		GlobalNetQueue.enqueue(fullTimeRequest);
	}


	/**
	 * This method is called after the friend request has been successfully completed.
	 * Source is 1 for Facebook friends and 2 for in-app friends.
	 */
	private synchronized void recievedFriendsRequestCallback(List<DisplayUser> friends, int source) {
		// Whichever list arrives second does the filtering. If in-app friends come first, the
		// Facebook list is filtered as it arrives; if Facebook comes first, it is stored whole and
		// filtered when the in-app list lands.
		switch (source) {
		case 1:
			if (loadedAppFriends) {
				// Do the filtering here.
				facebookFriends = getFacebookUsersNotFriends(inAppFriends, friends);
			} else {
				facebookFriends = friends;
			}
			loadedFacebookFriends = true;
			break;
		case 2:
			inAppFriends = friends;
			if (loadedFacebookFriends) {
				facebookFriends = getFacebookUsersNotFriends(inAppFriends, facebookFriends);
			}
			loadedAppFriends = true;
			break;
		default:
			break;
		}
		// The adapter is built only once both flags are set. Any other source code changes
		// nothing.
		if (loadedAppFriends && loadedFacebookFriends) {
			finnishedLoadingFriendsList();
		}
	}

	/**
	 * Data has been loaded and parsed from both sources. Now notify interested parties.
	 */
	private void finnishedLoadingFriendsList() {
		// Until this runs, friendsAdapter is null, so earlier selections and search results are
		// not shown.
		friendsAdapter = new FriendsViewerAdapter(inAppFriends, facebookFriends);
		this.listView.setAdapter(friendsAdapter);
	}

	/**
	 * Returns the Facebook friends that are not already in the in-app friends list.
	 */
	private List<DisplayUser> getFacebookUsersNotFriends(List<DisplayUser> fullTime,
			List<DisplayUser> facebook) {
		// Order is kept. Membership uses DisplayUser.contains/equals, and the cost grows with the
		// product of the two list sizes.
		List<DisplayUser> facebookFriends = new LinkedList<DisplayUser>();
		for (DisplayUser user : facebook) {
			if (!fullTime.contains(user)) {
				facebookFriends.add(user);
			}
		}
		return facebookFriends;
	}

	/**
	 * Method for creating a new group, or adding to the existing one, with the {@link #selectedFriends} contacts
	 */
	@OnClick(R.id.commit_changes)
	void commitChanges() {
		// An empty selection only shows a toast and sends nothing.
		if (selectedFriends.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.select_some_users_first), Toast.LENGTH_SHORT).show();
		} else {
			List<Long> facebookIds = new LinkedList<Long>();
			List<Long> inAppIds = new LinkedList<Long>();
			List<String> emails = new LinkedList<String>();
			for (DisplayUser user : selectedFriends) {
				// Type 1 adds the in-app id, 2 the Facebook id and 3 the email. Any other type is
				// left out of the request.
				switch (user.getUserType()) {
				case 1:
					inAppIds.add(user.inAppId);
					break;
				case 2:
					facebookIds.add(user.facebookId);
					break;
				case 3:
					emails.add(user.email);
					break;
				}
			}
			// The group loaded in onCreateView decides between adding to it and creating a new
			// one.
			if (group != null) {
				addMembersToGroup(facebookIds, inAppIds, emails);
			} else {
				createNewGroup(facebookIds, inAppIds, emails);
			}
		}
	}

	@OnItemClick(R.id.friends_list_view)
	void onItemClick(int position){
		// The adapter may return null for a position, for example a non-user row, and such taps
		// are ignored.
		DisplayUser user = friendsAdapter.getItemAtIndex(position);
		if (user != null) {
			userClicked(user, position);
		}
	}
	
	//=================================================
	// Friends Adapter methods.
	//=================================================

	/**
	 * Called when a user is clicked on in the list view of friends.
	 */
	private void userClicked(DisplayUser user, int location) {
		if (user != null) {
			// Positions below the selection count plus one take the remove path. With 2 users
			// selected, positions 0 to 2 remove and position 3 onward adds.
			if (location < selectedFriends.size() + 1) {
				removeDisplayUserToSelected(user);
			} else {
				addDisplayUserToSelected(user);
			}
		}
	}

	/**
	 * Adds a {@link DisplayUser} to the {@link #selectedFriends} collection.
	 * Will notifyDataSetChanged if the user does not already exist in the collection.
	 */
	private void addDisplayUserToSelected(DisplayUser user) {
		// The contains check keeps a user from being selected twice, and no refresh happens in
		// that case.
		if (!selectedFriends.contains(user)) {
			selectedFriends.add(user);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes a {@link DisplayUser} from the {@link #selectedFriends} collection
	 * and calls notifyDataSetChanged.
	 */
	private void removeDisplayUserToSelected(DisplayUser user) {
		selectedFriends.remove(user);
		notifyDataSetChanged();
	}

	/**
	 * Method for informing the adapter to notify the listView it needs to update its values.
	 */
	private void notifyDataSetChanged() {
		// The adapter receives all four lists at once and rebuilds its rows from them.
		if (friendsAdapter != null) {
			friendsAdapter.updateInvitableFriendsList(getActivity(), selectedFriends, searchResults, facebookFriends, inAppFriends);
		}
	}
	//==================================================
	// Create group and add member
	//==================================================

	/**
	 * Method to add members to a group. Called if the {@link #group} is not null in the above
	 * {@link #commitChanges()} method.
	 */
	private void addMembersToGroup(List<Long> facebookIds, List<Long> inAppIds, List<String> emails) {
		// The progress dialog stays up until one of the two listeners dismisses it.
		CustomDialogBuilder.showProgressDialog(getActivity());
		GlobalNetQueue.execute(RequestBuilder.XMPP.addMoreMembersToChatGroup(group.identifier,
				facebookIds,
				inAppIds,
				emails,
				new SuccessListener() {
					@Override
					public void onResponse(JSONObject result) {
						// Groups are refreshed before the dialog closes and the fragment is
						// popped, so the screen returned to shows the new members.
						XMPP.forceGroupUpdate(new Callbacks.Generic(){
							@Override
							public void callback() {
								Analytics.Groups.groups_single_add_members();
								CustomDialogBuilder.dismissDialog();
								ftActivity.popFragment(getTag());
							}
						});
					}
					@Override
					public void onErrorResponse(JSONObject error) {
					}

				},
				new DefaultErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes and the fragment is popped as well,
						// so the user leaves this screen either way.
						super.onErrorResponse(error);
						CustomDialogBuilder.dismissDialog();
						ftActivity.popFragment(getTag());
					}
				}));
	}

	/**
	 * Creates a new group for a card.
	 */
	private void createNewGroupForCard(Card card, List<Long> facebookIds, List<Long> inAppIds, List<String> emails) {
		CustomDialogBuilder.showProgressDialog(getActivity());
		GlobalNetQueue.execute(RequestBuilder.XMPP.createChatGroup(null, facebookIds, inAppIds, emails,
				new SuccessListener() {
					@Override
					public void onResponse(JSONObject result) {
						XMPP.forceGroupUpdate(new Callbacks.Generic(){
							@Override
							public void callback() {
								CustomDialogBuilder.dismissDialog();
								ftActivity.popFragment(getTag());
							}
						});
					}
					@Override
					public void onErrorResponse(JSONObject error) {
						// nothing should go here;
					}
				},
				new DefaultErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						CustomDialogBuilder.dismissDialog();
					}

				}));
	}

	/**
	 * Creates a new group, called from the {@link #commitChanges()} method if the {@link #group} is null;
	 */
	private void createNewGroup(final List<Long> facebookIds, final List<Long> inAppIds, final List<String> emails) {	
		// The name argument is null. Only the three id and email lists describe the new group.
		CustomDialogBuilder.showProgressDialog(getActivity());
		GlobalNetQueue.execute(RequestBuilder.XMPP.createChatGroup(null, facebookIds, inAppIds, emails,
				new SuccessListener() {
					@Override
					public void onResponse(JSONObject result) {
						XMPP.forceGroupUpdate(new Callbacks.Generic(){
							@Override
							public void callback() {
								// The analytics call reports the size of each list, for example 2
								// in-app, 1 Facebook and 0 emails.
								Analytics.Groups.groups_create_new(inAppIds.size(), facebookIds.size(), emails.size());
								CustomDialogBuilder.dismissDialog();
								ftActivity.popFragment(getTag());
							}
						});
					}
					@Override
					public void onErrorResponse(JSONObject error) {
					}
				},
				new DefaultErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike adding members, a failed creation only closes the dialog, so the
						// user stays here with the selection intact.
						super.onErrorResponse(error);
						CustomDialogBuilder.dismissDialog();
					}

				}));
	}

	@Override
	public void onPause() {
		// The dismiss hook is removed and the keyboard hidden before the fragment leaves the
		// foreground.
		Widget.removeDismissEditText(getActivity());
		Widget.hideKeyboard(getActivity(), searchTerms);
		super.onPause();
	}
}
