/*
 * Holds one movie's details as plain strings: actor, country, director, id, length, type, publish
 * time and three path strings. It implements Serializable, so all these string fields are written
 * and read along with the object.
 */
package com.android.tataufo.model;

import java.io.Serializable;

public class MovieDetail implements Serializable{

	/**
	 * Fixed version id: serialized data stays readable across compatible edits to the fields, and
	 * changing this value makes older serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	private String actor;
    private String country;
    private String director;
    private String movieId;
    /**
     * movieLength and publishTime are kept as text, so callers must parse them; nothing here
     * checks their format or range.
     */
    private String movieLength;
    private String movieName;
    private String movieType;
    private String pathHorizonB;
    private String pathSquare;
    private String pathVerticalS;
    private String publishTime;
    /**
     * Each getter returns the stored value as is, which is null for any field never set.
     */
    public String getActor() {
        return actor;
    }
    public String getCountry() {
        return country;
    }
    public String getDirector() {
        return director;
    }
    public String getMovieId() {
        return movieId;
    }
    public String getMovieLength() {
        return movieLength;
    }
    public String getMovieName() {
        return movieName;
    }
    public String getMovieType() {
        return movieType;
    }
    public String getPathHorizonB() {
        return pathHorizonB;
    }
    public String getPathSquare() {
        return pathSquare;
    }
    public String getPathVerticalS() {
        return pathVerticalS;
    }
    public String getPublishTime() {
        return publishTime;
    }
    public void setActor(String actor) {
        this.actor = actor;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setDirector(String director) {
        this.director = director;
    }
    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }
    public void setMovieLength(String movieLength) {
        this.movieLength = movieLength;
    }
    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }
    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }
    public void setPathHorizonB(String pathHorizonB) {
        this.pathHorizonB = pathHorizonB;
    }
    public void setPathSquare(String pathSquare) {
        this.pathSquare = pathSquare;
    }
    public void setPathVerticalS(String pathVerticalS) {
        this.pathVerticalS = pathVerticalS;
    }
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
    
    

}
