/*
 * Checks that VideoEntity's equality and hash come from videoId alone: two entities with the same
 * id but different titles collapse to one HashSet entry.
 */
package com.zalsaro.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class VideoEntityTest {

	@Test
	public void entitiesWithTheSameVideoIdAreOneInAHashSet() {
		Set<VideoEntity> videos = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			VideoEntity video = new VideoEntity();
			video.setVideoId("v1");
			video.setTitle("title " + i);
			videos.add(video);
		}
		assertEquals(1, videos.size());
	}
}
