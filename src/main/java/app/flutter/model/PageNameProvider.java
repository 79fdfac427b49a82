package app.flutter.model;

import app.download2.VideoListRepository;

import java.util.List;

/**
 * Search words here are the suggested words VideoListRepository fetches (its searchWords list).
 */
public class PageNameProvider {

    public List<String> getSearchWords() {
        return VideoListRepository.getSearchWords();
    }
}
