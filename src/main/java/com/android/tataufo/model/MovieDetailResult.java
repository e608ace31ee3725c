/*
 * Wraps an action string and an array of MovieDetail entries; getMovies returns the stored array
 * itself, or null if never set.
 */
package com.android.tataufo.model;

public class MovieDetailResult {
	
	private String action;
    private MovieDetail[] movies;
    
    public String getAction() {
        return action;
    }
    public MovieDetail[] getMovies() {
        return movies;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setMovies(MovieDetail[] movies) {
        this.movies = movies;
    }

}
