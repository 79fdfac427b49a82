package app.flutter.model;

import app.download2.VideoListRepository;

import java.util.List;

/**
 * Page names here are the video ids from VideoListRepository.
 */
public class PageNameProvider {

    public List<String> getPageNames() {
        return VideoListRepository.getVideoIds();
    }
}
