/*
 * Carries one row of the main feed that TabFragment1 builds. A row is either a category title,
 * where only videoFlag (set to 2) and categoryName are filled, or a food whose fields are copied
 * from the server's JSON. All fields start at Java defaults, 0 or null, until a setter runs.
 */
package com.minedor.ashpazi.Datamodel;

public class Movie {
    private int id;
    /**
     * Holds count_seen from the server; countFavorite holds count_favourite.
     */
    private int countSeen;
    private int countFavorite;
    /**
     * Holds the server's favourite_flag integer as is, with no conversion to boolean.
     */
    private int favoriteFlag;
    /**
     * Holds video_flag for foods; TabFragment1 sets 2 itself for category title rows.
     */
    private int videoFlag;
    private String title;
    private String image;
    private String ingredients;
    private String recipes;
    /**
     * Stays null unless the food's JSON has a video key.
     */
    private String videoPath;
    /**
     * Set only on title rows; food rows leave it null.
     */
    private String categoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCountSeen() {
        return countSeen;
    }

    public void setCountSeen(int countSeen) {
        this.countSeen = countSeen;
    }

    public int getCountFavorite() {
        return countFavorite;
    }

    public void setCountFavorite(int countFavorite) {
        this.countFavorite = countFavorite;
    }

    public int getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(int favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
