/*
 * Runs on-device face detection and image labeling on one photo per queued intent and sends each
 * result to the API as JSON. onHandleWork checks the session and builds a ProcessingJob from an
 * image blob or a Glide download. It skips photos whose stored request has too many failures or
 * already has both flags when both steps are requested. processImage runs the ML Kit detectors
 * created in onCreate and waits on each, while their success callbacks enqueue API calls built by
 * ProcessingRequestBuilder.
 */
package pl.fenrira.core.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.label.ImageLabel;
import com.google.mlkit.vision.label.ImageLabeler;
import com.google.mlkit.vision.label.ImageLabeling;
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.models.FirebaseImageProcessingRequest;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.ProposalStorage;
import pl.fenrira.core.utils.interfaces.ApiResponseCallback;

import retrofit2.Call;
import timber.log.Timber;

public class FirebaseImageProcessingService extends JobIntentService {
    private FaceDetector faceDetector;
    private ImageLabeler imageLabeler;
    /**
     * Each onHandleWork call replaces this field, so it holds the current intent's job.
     */
    private ProcessingJob processingJob;


    /**
     * JobIntentService requires the same job id, here 101, on every enqueue for this service
     * class.
     */
    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, FirebaseImageProcessingService.class, 101, intent);
    }

    /**
     * Classification mode is needed for the smiling and eye-open probabilities read in faceToJson;
     * without it those values come back null.
     */
    public static FaceDetectorOptions createFaceDetectorOptions() {
        return new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build();
    }

    /**
     * Labels below 0.80 confidence are dropped, so labelsToJson may receive an empty list.
     */
    public static ImageLabelerOptions createImageLabelerOptions() {
        return new ImageLabelerOptions.Builder()
                .setConfidenceThreshold(0.80f)
                .build();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (!Session.isLogged(getApplicationContext())) {
            stopSelf();
            return;
        }

        if (intent.hasExtra("image")) {
            Photo image = intent.getParcelableExtra("image");
            int ownerId = intent.getIntExtra("owner_id", 0);
            // ownerId defaults to 0, so a missing owner skips the intent just as a missing photo
            // does.
            if (image != null && ownerId > 0) {
                Timber.d("URL = " + image.getImg800Url());
                String imageUrl = image.getImg800Url();
                byte[] data = intent.getByteArrayExtra("imageBlob");
                // The reset stops a job left from an earlier intent from being reused.
                processingJob = null;
                if (!ArrayUtils.isEmpty(data)) {
                    processingJob = new ProcessingJob(ownerId, image, BitmapFactory.decodeByteArray(data, 0, data.length));
                }

                if (imageUrl != null) {
                    try {
                        // submit().get() blocks this worker thread until the download ends, and
                        // the downloaded file then replaces any job built from the blob.
                        File file = Glide.with(getApplicationContext()).asFile().load(image.getImg800Url()).submit().get();
                        processingJob = new ProcessingJob(ownerId, image, file);
                    } catch (InterruptedException | ExecutionException e) {
                        try {
                            // If the file download fails, the same URL is retried as a decoded
                            // Bitmap.
                            Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(imageUrl).submit().get();
                            processingJob = new ProcessingJob(ownerId, image, bitmap);
                        } catch (InterruptedException | ExecutionException ex) {
                            // keep the job built from the blob, if any
                        }
                    }
                }

                if (processingJob != null) {
                    // Face detection runs unless the intent turns it off, and labeling runs only
                    // when asked for.
                    processingJob.faceDetect = intent.getBooleanExtra("action_faceDetect", true);
                    processingJob.imageLabeling = intent.getBooleanExtra("action_imageLabeling", false);

                    boolean forceUpdate = intent.getBooleanExtra("force", false);
                    if (!forceUpdate) {
                        // Sprawdzanie poprzednich wpisów
                        FirebaseImageProcessingRequest previousUpdate = FirebaseImageProcessingRequest
                                .getRequestByPhotoId(ProposalStorage.i(getApplicationContext()), image.id);
                        if (previousUpdate != null) {
                            // More than three failures, so a count of 4 or higher, stops further
                            // attempts for this photo.
                            if (previousUpdate.failureCount > 3) {
                                Timber.d("Queue -> SKIP: %d", image.id);
                                return;
                            }

                            // A skip needs both steps requested and both flags stored. State 0x03
                            // skips, while 0x01 runs again, repeating face detection. Without
                            // faceDetect, the history never causes a skip.
                            if (processingJob.faceDetect) {
                                if ((previousUpdate.processingState & FirebaseImageProcessingRequest.PROCESSING_STATE_FACE_DETECT) == FirebaseImageProcessingRequest.PROCESSING_STATE_FACE_DETECT) {
                                    if (processingJob.imageLabeling && (previousUpdate.processingState & FirebaseImageProcessingRequest.PROCESSING_STATE_IMAGE_LABELING)
                                            == FirebaseImageProcessingRequest.PROCESSING_STATE_IMAGE_LABELING) {
                                        Timber.d("Queue -> SKIP: %d", image.id);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    Timber.d("Queue -> UPDATE: %d", image.id);
                    processImage();
                }
            }
        }
    }

    /**
     * The detectors work asynchronously; this method waits for them, and the API calls are sent
     * from their callbacks.
     */
    private void processImage() {
        // processingJob is read from the field, so it must already be set for the current intent.
        if (processingJob != null) {
            Photo image = processingJob.photo;
            int ownerId = processingJob.ownerId;
            int imageId = image.id;

            // Both callbacks share one builder, but each sets only its own list and sends only its
            // own call.
            final ProcessingRequestBuilder builder = new ProcessingRequestBuilder(image, ownerId);

            Timber.d("Task -> START: %d %d", imageId, ownerId);
            try {
                InputImage inputImage = null;
                // A job has either a bitmap or a file; rotation 0 uses the bitmap as it is.
                if (processingJob.bitmap != null) {
                    inputImage = InputImage.fromBitmap(processingJob.bitmap, 0);
                } else {
                    // Reading the file can throw IOException, which skips both steps.
                    inputImage = InputImage.fromFilePath(getApplicationContext(), Uri.fromFile(processingJob.file));
                }

                if (processingJob.faceDetect) {
                    // The success listener enqueues the API call asynchronously. A detection
                    // failure is swallowed, so nothing is sent.
                    Task<List<Face>> faceTask = faceDetector.process(inputImage)
                            .addOnSuccessListener(faces -> {
                                builder.setFaces(faces);
                                Call<ApiResponse> call = builder.buildFaceCall();
                                if (call != null)
                                    call.enqueue(new ApiResponseCallback());
                            })
                            .addOnFailureListener(e -> {
                            });
                    // Waiting here keeps onHandleWork running until detection ends, so the service
                    // is not destroyed and the detector closed mid-run.
                    awaitTask(faceTask);
                }

                if (processingJob.imageLabeling) {
                    Task<List<ImageLabel>> labelTask = imageLabeler.process(inputImage)
                            .addOnSuccessListener(imageLabels -> {
                                builder.setLabels(imageLabels);
                                Call<ApiResponse> call = builder.buildLabelCall();
                                if (call != null)
                                    call.enqueue(new ApiResponseCallback());
                            })
                            .addOnFailureListener(e -> {
                            });
                    awaitTask(labelTask);
                }

            } catch (IOException e) {
                // image file could not be read; nothing is processed
            }
        }
    }

    /**
     * Runs only on the worker thread. A failed task is ignored, and an interrupt re-sets the
     * thread's flag for later code.
     */
    private static void awaitTask(Task<?> task) {
        try {
            Tasks.await(task);
        } catch (ExecutionException ignored) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The detectors are created once per service instance and reused for each intent it handles.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (faceDetector == null)
            faceDetector = FaceDetection.getClient(createFaceDetectorOptions());
        if (imageLabeler == null)
            imageLabeler = ImageLabeling.getClient(createImageLabelerOptions());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This relies on onCreate having created both detectors.
        faceDetector.close();
        imageLabeler.close();
        faceDetector = null;
        imageLabeler = null;
        processingJob = null;
    }

    private static class ProcessingRequestBuilder {
        final Photo photo;
        final int ownerId;
        List<Face> faces = null;
        List<ImageLabel> labels = null;

        ProcessingRequestBuilder(Photo photo, int ownerId) {
            this.photo = photo;
            this.ownerId = ownerId;
        }

        ProcessingRequestBuilder setFaces(List<Face> faces) {
            this.faces = faces;
            return this;
        }

        ProcessingRequestBuilder setLabels(List<ImageLabel> labels) {
            this.labels = labels;
            return this;
        }

        /**
         * Calls are built only for a non-null photo and a positive ownerId; otherwise the callback
         * sends nothing.
         */
        boolean isValid() {
            return this.photo != null && this.ownerId > 0;
        }

        Call<ApiResponse> buildFaceCall() {
            if (!isValid()) return null;
            // A null faces list is sent as "[]".
            return ApiClient.getInstance().getApiService().sendFaceDetectionResult(ownerId, photo.id, ResultJsonMapper.facesToJson(faces).toString());
        }

        Call<ApiResponse> buildLabelCall() {
            if (!isValid()) return null;
            return ApiClient.getInstance().getApiService().sendImageLabelingResult(ownerId, photo.id, ResultJsonMapper.labelsToJson(labels).toString());
        }
    }

    /**
     * Converts ML Kit faces and labels to JSON; entries that are null or fail to serialize are
     * left out of the arrays.
     */
    public static class ResultJsonMapper {
        public static JSONObject faceToJson(@Nullable Face face) {
            if (face == null) return null;
            try {
                Timber.d("Task -> Face: %d %d  %d  %d",
                        face.getBoundingBox().top,
                        face.getBoundingBox().left,
                        face.getBoundingBox().right,
                        face.getBoundingBox().bottom);

                JSONObject json = new JSONObject();
                // The box's top goes in faceX1, left in faceY1, right in faceX2 and bottom in
                // faceY2.
                json.put("faceX1", face.getBoundingBox().top);
                json.put("faceY1", face.getBoundingBox().left);
                json.put("faceX2", face.getBoundingBox().right);
                json.put("faceY2", face.getBoundingBox().bottom);

                // The probabilities are nullable Floats in 0..1, and putting null omits the key.
                // The eye keys carry the eye-open values.
                json.put("smileProbability", face.getSmilingProbability());
                json.put("leftEyeCloseProbability", face.getLeftEyeOpenProbability());
                json.put("rightEyeCloseProbability", face.getRightEyeOpenProbability());
                json.put("headEulerAngleY", face.getHeadEulerAngleY());
                json.put("headEulerAngleZ", face.getHeadEulerAngleZ());

                return json;
            } catch (JSONException ignored) {
            }

            return null;
        }

        public static JSONArray facesToJson(List<Face> faces) {
            JSONArray array = new JSONArray();

            if (faces != null) {
                for (Face face : faces) {
                    JSONObject json = faceToJson(face);
                    if (json != null)
                        array.put(json);
                }
            }

            return array;
        }

        /**
         * For confidence 0.875, index 7 and text "Cat", this gives
         * {"confidence":0.875,"entityId":7,"name":"Cat"}.
         */
        public static JSONObject labelToJson(@Nullable ImageLabel label) {
            if (label == null) return null;
            Timber.d("Task -> Face: %f %d  %s",
                    label.getConfidence(),
                    label.getIndex(),
                    label.getText());
            try {
                JSONObject json = new JSONObject();
                json.put("confidence", label.getConfidence());
                json.put("entityId", label.getIndex());
                json.put("name", label.getText());

                return json;
            } catch (JSONException ignored) {
            }

            return null;
        }

        /**
         * As with faces, a null list gives "[]".
         */
        public static JSONArray labelsToJson(List<ImageLabel> labels) {
            JSONArray array = new JSONArray();

            if (labels != null) {
                for (ImageLabel label : labels) {
                    JSONObject json = labelToJson(label);
                    if (json != null)
                        array.put(json);
                }
            }

            return array;
        }
    }

    /**
     * Only one of bitmap and file is set, by whichever constructor is used; onHandleWork sets both
     * step flags.
     */
    private static class ProcessingJob {
        int ownerId;
        Photo photo;
        Bitmap bitmap;
        File file;

        boolean faceDetect, imageLabeling;

        ProcessingJob(int ownerId, Photo photo, Bitmap bitmap) {
            this.ownerId = ownerId;
            this.photo = photo;
            this.bitmap = bitmap;
        }

        ProcessingJob(int ownerId, Photo photo, File file) {
            this.ownerId = ownerId;
            this.photo = photo;
            this.file = file;
        }
    }
}
