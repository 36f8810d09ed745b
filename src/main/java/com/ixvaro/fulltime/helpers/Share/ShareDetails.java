/*
 * Collects the text, link and picture used when sharing a card. Every instance starts from
 * app-wide defaults read from string resources. The card constructor then overwrites fields by
 * card type: articles give title, body and image, matches build a headline from team names and
 * scores, and match events describe the event with the score. Each card-based path also sets
 * articleLink to an HTTP deep link for that card.
 */
package com.ixvaro.fulltime.helpers.Share;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.notifications.DeepLinking;
import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.MatchEvent;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;

public class ShareDetails
{
	public Card cardToShare;
	public int cardType;

	public String mailSubject;

	public String articleLink;
	public String appName;
	public String name;
	public String body;
	public String link;
	public String picture;
	public String caption;
	public String description;
	public String htmlContent;

	public ShareDetails() {
		defaultDetails(this);
	}

	/**
	 * Types 1 and 2 are handled as articles, 4 as a match and 5 as a match event; any other type
	 * keeps only the defaults, leaving name and articleLink null.
	 */
	public ShareDetails(Card card) {

		defaultDetails(this);
		cardToShare = card;
		cardType = card.cardType;

		switch (card.cardType) {
			case 4:
				detailsFromMatch(this, card);
				break;

			case 1:
			case 2:
				detailsFromArticle(this, card);
				break;

			case 5:
				detailsFromMatchEvent(this, card);
				break;
		}
	}

	private static void defaultDetails(ShareDetails details) {
		details.appName = FullTimeApp.getResString(R.string.share_app_name);
		details.link = FullTimeApp.getResString(R.string.share_app_link);
		details.picture = FullTimeApp.getResString(R.string.share_default_pic_link);
	}

	private static void detailsFromArticle(ShareDetails details, Card cardArticle) {
		Article article = cardArticle.article;

		details.name = article.title;
		details.articleLink = DeepLinking.HTTPDeepLink.generate(cardArticle);
		// Overwrites the default picture with the card's image link without checking it.
		details.picture = cardArticle.getImageLink();

		// Falls back to the description when the body is null or empty.
		details.body = Strings.isNullOrEmpty(article.body) ? article.description : article.body;
	}

	private static void detailsFromMatch(ShareDetails details, Card cardArticle) {
		Match match = cardArticle.match;

		details.articleLink = DeepLinking.HTTPDeepLink.generate(cardArticle);
		details.description = "";
		details.caption = "";

		StringBuilder matchTitle = new StringBuilder();
		// Missing teams show as "H" and "A", giving titles such as "H x Away".
		matchTitle.append( match.homeTeam != null ? match.homeTeam.getCommonNameWithFallback() : "H").append(" x ")
		.append( match.awayTeam != null ? match.awayTeam.getCommonNameWithFallback() : "A");

		StringBuilder matchScore = new StringBuilder();
		// Negative scores are clamped to 0: home -1 and away 2 give "Home [0:2] Away".
		matchScore.append( match.homeTeam != null ? match.homeTeam.getCommonNameWithFallback() : "H").append(" [").append(Math.max(0, match.homeTeamScore)).append(":").append(Math.max(0, match.awayTeamScore)).append("] ")
			.append( match.awayTeam != null ? match.awayTeam.getCommonNameWithFallback() : "A");

		// Prediction shares show the user's bet instead of the real score, and a missing bet
		// counts as 0:0.
		if(match.isPredictionShare) {
			StringBuilder betScore = new StringBuilder();
			betScore
				.append(Math.max(0L, match.matchBet == null ? 0L : match.matchBet.homeTeamScore)).append(":")
					.append(Math.max(0L, match.matchBet == null ? 0L : match.matchBet.awayTeamScore));

			details.name = FullTimeApp.instance().getString(R.string.match_share_prediction,
					matchTitle.toString(), betScore.toString());
		}
		else {
			StringBuilder score = new StringBuilder();
			score.append(Math.max(0, match.homeTeamScore)).append(":").append(Math.max(0, match.awayTeamScore));

			// match types: 0 finished, 1 upcoming, 2 live
			switch (match.getMatchType()) {
				// Upcoming matches show the start date instead of a score; a match type outside 0
				// to 2 leaves name null.
				case 1:
					details.name = FullTimeApp.instance().getString(R.string.match_share_prematch,
							matchTitle.toString(),
							com.ixvaro.fulltime.helpers.utils.Strings.getFormattedString(R.string.date_format_date, match.startedAt));
					break;
				case 0:
					details.name = FullTimeApp.instance().getString(R.string.match_share_finished, matchScore.toString());
					break;
				case 2:
					details.name = FullTimeApp.instance().getString(R.string.match_share_live, matchScore.toString());
					break;
			}

		}
	}

	private static void detailsFromMatchEvent(ShareDetails details, Card cardArticle) {
		MatchEvent matchEvent = cardArticle.matchEvent;
		MatchEventExtension.MatchEventDetail matchEventDetail = MatchEventExtension.getDetail(matchEvent);

		// The event's match is looked up by identifier and used without a null check, so it must
		// exist locally.
		Match match = Match.Query.find(matchEvent.matchIdentifier);

		details.articleLink = DeepLinking.HTTPDeepLink.generate(cardArticle);

		String homeName = match.homeTeam != null ? match.homeTeam.getCommonNameWithFallback() : "H";
		String awayName = match.awayTeam != null ? match.awayTeam.getCommonNameWithFallback() : "A";
		StringBuilder matchTitle = new StringBuilder();
		matchTitle.append(homeName).append(" x ").append(awayName);


		// The name holds the event and player text, then a second line with "via" and the app
		// name.
		details.name = matchEventDetail.eventText +" (" +matchEventDetail.playerText +")\n";
		details.name += FullTimeApp.getResString(R.string.via) + " " + FullTimeApp.getResString(R.string.app_name);
		// isHomeEvent is compared with Boolean.TRUE, so a null counts as an away event.
		details.caption = Boolean.TRUE.equals(cardArticle.matchEvent.isHomeEvent) ? homeName : awayName;
		// Example: homeGoals 2 and awayGoals 1 give "Home 2 - 1 Away".
		details.description = String.format("%s %d - %d %s", homeName, matchEvent.homeGoals, matchEvent.awayGoals, awayName);
	}
}
