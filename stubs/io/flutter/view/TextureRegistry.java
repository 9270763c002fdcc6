// Stand-in for the Flutter embedding (not served by any registry): where host textures shown in
// Flutter UI are registered; the code only names the type.
package io.flutter.view;

public interface TextureRegistry {
}
