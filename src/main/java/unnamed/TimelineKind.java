/*
 * Lists the timeline kinds that UserTimelinePresenter switches on to choose its endpoints,
 * parameters and caching.
 */
package unnamed;

public enum TimelineKind {
    ALL, BILATERAL, STATUS_BY_ME, COMMENT_AT_ME, STATUS_AT_ME, COMMENT_TO_ME,
    COMMENT_BY_ME, HOMEPAGE, GROUP_LIST, STATUS_PEEP, NONE
}
