/*
 * Declares MediaType with two singleton variants. Each variant equals only instances of its own
 * class and has a fixed hash code and a fixed toString label.
 */
package pl.fenrira.core.ui;

public interface MediaType {
    public static final class ImagesAndVideos implements MediaType {
        public static final ImagesAndVideos INSTANCE = new ImagesAndVideos();
        private ImagesAndVideos() {}
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ImagesAndVideos)) return false;
            // This is reached only for another instance of this class, and the private constructor
            // leaves INSTANCE as the only one.
            return true;
        }
        @Override
        public int hashCode() { return 1907025170; }
        @Override
        public String toString() { return "ImagesAndVideos"; }
    }
    
    public static final class ImagesOnly implements MediaType {
        public static final ImagesOnly INSTANCE = new ImagesOnly();
        private ImagesOnly() {}
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ImagesOnly)) return false;
            return true;
        }
        @Override
        public int hashCode() { return -251937923; }
        /**
         * Returns "Images" rather than the class name.
         */
        @Override
        public String toString() { return "Images"; }
    }
}
