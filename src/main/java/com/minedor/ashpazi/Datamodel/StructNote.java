/*
 * Carries one food for the search results. MainActivity's search fills it from the server's JSON,
 * putting the category name in name, and hands the list to Firstadapter. The id, times, person
 * count, texts and first image address are copied as given. isFav and videoPath are not filled by
 * that search.
 */
package com.minedor.ashpazi.Datamodel;

public class StructNote {
    private int id;
    /**
     * Only a getter is declared for isFav, so nothing in this class sets it.
     */
    private int isFav;
    private int videoFlag;
    private String title;
    private String ingredients;
    private String recipes;
    /**
     * The times and person count stay in the server's string form, unparsed, so any unit text
     * passes straight through to display.
     */
    private String preparationTime;
    private String cookingTime;
    private String person;
    private String image;
    /**
     * MainActivity's search never sets this, so it stays null for search results.
     */
    private String videoPath;
    /**
     * Holds the category name from category_name, not the food's own title.
     */
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsFav() {
        return isFav;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getRecipes() {
        return recipes;
    }

    public void setRecipes(String recipes) {
        this.recipes = recipes;
    }

    public String getPreparationTime() {
        return preparationTime;
    }

    public void setPreparationTime(String preparationTime) {
        this.preparationTime = preparationTime;
    }

    public String getCookingTime() {
        return cookingTime;
    }

    public void setCookingTime(String cookingTime) {
        this.cookingTime = cookingTime;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
