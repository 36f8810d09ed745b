/*
 * Sorts matches, and cards by their match, by time, either latest first or earliest first. Each
 * comparator checks playedAt, then startedAt, then currentPeriodStartedAt, and compares the first
 * of these that is set on both sides. If no field is set on both, the pair counts as equal. The
 * descending forms swap the operands of compareTo rather than negating its result.
 */
package com.ixvaro.fulltime.helpers.utils;

import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;

public class Comparator {

    public static class DescendingOrderMatchComparator implements java.util.Comparator<Match>{

        @Override
        public int compare(Match match1, Match match2){

            // If match1 has only playedAt and match2 has only startedAt, no branch matches and the
            // result is 0, even though both have times.
            if (match1.playedAt != null && match2.playedAt != null){
                // Comparing match2 to match1 gives a negative result when match1 is later, so
                // later matches sort first.
                return match2.playedAt.compareTo(match1.playedAt);

            }else if (match1.startedAt != null && match2.startedAt != null){
                return match2.startedAt.compareTo(match1.startedAt);

            }else if (match1.currentPeriodStartedAt != null && match2.currentPeriodStartedAt != null){
                return match2.currentPeriodStartedAt.compareTo(match1.currentPeriodStartedAt);
            }
            return 0;
        }
    }

    public static class DescendingOrderMatchCardComparator implements java.util.Comparator<Card>{

        @Override
        public int compare(Card card1, Card card2){
            int matchCompare = 0;
            // A card with no match counts as equal to any other card.
            if (card1.match == null || card2.match == null){
                return 0;
            }
            if (card1.match.playedAt != null && card2.match.playedAt != null) {
                // The card order comes wholly from its match's times, using the same field order
                // as the match comparators.
                matchCompare = card2.match.playedAt.compareTo(card1.match.playedAt);

            }else if (card1.match.startedAt != null && card2.match.startedAt != null){
                matchCompare = card2.match.startedAt.compareTo(card1.match.startedAt);

            }else if (card1.match.currentPeriodStartedAt != null && card2.match.currentPeriodStartedAt != null){
                matchCompare = card2.match.currentPeriodStartedAt.compareTo(card1.match.currentPeriodStartedAt);
            }
            return matchCompare;
        }
    }

    public static class AscendingOrderMatchComparator implements java.util.Comparator<Match>{

        @Override
        public int compare(Match match1, Match match2){

            if (match1.playedAt != null && match2.playedAt != null){
                // Comparing match1 to match2 gives a negative result when match1 is earlier, so
                // earlier matches sort first.
                return match1.playedAt.compareTo(match2.playedAt);

            }else if (match1.startedAt != null && match2.startedAt != null){
                return match1.startedAt.compareTo(match2.startedAt);

            }else if (match1.currentPeriodStartedAt != null && match2.currentPeriodStartedAt != null){
                return match1.currentPeriodStartedAt.compareTo(match2.currentPeriodStartedAt);
            }
            return 0;
        }
    }

    public static class AscendingOrderMatchCardComparator implements java.util.Comparator<Card>{

        @Override
        public int compare(Card card1, Card card2){
            int matchCompare = 0;
            // As in the descending form, a card without a match compares equal to every card.
            if (card1.match == null || card2.match == null){
                return 0;
            }
            if (card1.match.playedAt != null && card2.match.playedAt != null){
                matchCompare = card1.match.playedAt.compareTo(card2.match.playedAt);

            }else if (card1.match.startedAt != null && card2.match.startedAt != null){
                matchCompare = card1.match.startedAt.compareTo(card2.match.startedAt);

            }else if (card1.match.currentPeriodStartedAt != null && card2.match.currentPeriodStartedAt != null){
                matchCompare = card1.match.currentPeriodStartedAt.compareTo(card2.match.currentPeriodStartedAt);
            }
            return matchCompare;
        }
    }

}
