package com.lorvevia.ergedd.data.video;

/**
 * The video of a play recommendation.
 */
public class RecommendVideoInfo {
}
