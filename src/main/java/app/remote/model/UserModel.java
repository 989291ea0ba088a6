/*
 * A model type whose only member is a three-argument constructor with an empty body.
 */
package app.remote.model;

public class UserModel {
    public UserModel(int id, String name, String email) {
    }
}
