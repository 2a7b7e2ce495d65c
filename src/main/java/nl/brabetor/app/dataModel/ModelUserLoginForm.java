package nl.brabetor.app.dataModel;

/**
 * Body of the e-mail login request.
 */
public class ModelUserLoginForm {

    /**
     * No getters; these fields exist only to be written out as the request body.
     */
    private String email;
    private String password;

    public ModelUserLoginForm(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
