// Stand-in for the react-native-share plugin's ShareApplication: the app names its FileProvider authority.
package cl.json;

public interface ShareApplication {
  String getFileProviderAuthority();
}
