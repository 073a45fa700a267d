// The school server stand-in's routes of galleries, holidays and events, documents, articles, videos and trainings.
package com.norneto.schools.server;

import com.norneto.schools.framework.modal.Visibility;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.ArticlesResponse;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.GalleryListResponse;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.ImageGalleryItem;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolDocumentsResponse;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolEventsResponse;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.SchoolVideosResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.UserType;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.norneto.schools.server.ParentRoutes.PARENT;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.ids;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;

public class ContentRoutes {

    static void register(SchoolServer server, SchoolState state) {
        registerEvents(server, state);
        registerGalleries(server, state);
        registerDocuments(server, state);
        registerArticles(server, state);
        registerVideos(server, state);
    }

    // Holidays and events: one list, holidays being the events of type HOLIDAY.
    private static void registerEvents(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/child/holidays.json", request -> {
            Child child = state.student(request.longParam("childId"));
            return child == null ? failure("Student does not exist !!", 0)
                    : eventsResponse(events(state, child.getRegisteredClassId(), true));
        });
        server.secured("GET", PARENT + "/child/events.json", request -> {
            Child child = state.student(request.longParam("childId"));
            return child == null ? failure("Student does not exist !!", 0)
                    : eventsResponse(events(state, child.getRegisteredClassId(), false));
        });
        server.secured("GET", SCHOOL_USER + "/school/holidays.json", request -> eventsResponse(events(state, null, true)));
        server.secured("GET", SCHOOL_USER + "/school/events.json", request -> eventsResponse(events(state, null, false)));

        server.secured("POST", SCHOOL_USER + "/school/events/save.json", request -> {
            SchoolEvent event = request.body(SchoolEvent.class);
            event.setId("e" + state.nextId());
            event.setClassNames(classNames(state, event.getRegisteredClassIds()));
            state.schoolEvents.add(event);
            return succeeded((event.getSchoolEventType().isHoliday() ? "Holiday" : "Event") + " published successfully !!");
        });
        server.secured("POST", SCHOOL_USER + "/school/events/update.json", request -> {
            SchoolEvent event = request.body(SchoolEvent.class);
            for (int i = 0; i < state.schoolEvents.size(); i++) {
                if (state.schoolEvents.get(i).getId().equals(event.getId())) {
                    event.setClassNames(classNames(state, event.getRegisteredClassIds()));
                    state.schoolEvents.set(i, event);
                    return succeeded((event.getSchoolEventType().isHoliday() ? "Holiday" : "Event") + " updated successfully !!");
                }
            }
            return failure("Event does not exist !!", 0);
        });
        server.secured("GET", SCHOOL_USER + "/school/events/delete.json", request -> {
            SchoolEvent event = find(state.schoolEvents, request.param("schoolEventId"), SchoolEvent::getId);
            if (event == null) {
                return failure("Event does not exist !!", 0);
            }
            state.schoolEvents.remove(event);
            return succeeded(event.getName() + " deleted successfully !!");
        });
    }

    /**
     * The holidays or the other events, by date; for a class only those of every class or of that
     * class (null: all).
     */
    static List<SchoolEvent> events(SchoolState state, Long registeredClassId, boolean holidays) {
        List<SchoolEvent> result = new ArrayList<>();
        for (SchoolEvent event : state.schoolEvents) {
            if (event.getSchoolEventType().isHoliday() == holidays && forClass(event.getRegisteredClassIds(), registeredClassId)) {
                result.add(event);
            }
        }
        result.sort(Comparator.comparing(SchoolEvent::getEventDate));
        return result;
    }

    private static SchoolEventsResponse eventsResponse(List<SchoolEvent> events) {
        return reply(SchoolEventsResponse.class, "success", true, "schoolEvents", events);
    }

    private static void registerGalleries(SchoolServer server, SchoolState state) {
        // A parent sees the galleries shared with every class or with the child's class.
        server.secured("GET", PARENT + "/school/gallery2.json", request -> {
            Child child = state.student(request.longParam("childId"));
            if (child == null) {
                return failure("Student does not exist !!", 0);
            }
            List<ImageGallery> galleries = new ArrayList<>();
            for (ImageGallery gallery : state.galleries) {
                if (forClass(gallery.getRegisteredClassIds(), child.getRegisteredClassId())) {
                    galleries.add(gallery);
                }
            }
            return galleries(galleries);
        });
        server.secured("GET", SCHOOL_USER + "/school/gallery.json", request -> galleries(state.galleries));

        server.secured("GET", SCHOOL_USER + "/school/gallery/save.json", request -> {
            state.galleries.add(0, gallery(request, "g" + state.nextId(), new ArrayList<>()));
            return succeeded("Gallery " + request.param("galleryName") + " saved successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/gallery/update.json", request -> {
            ImageGallery old = find(state.galleries, request.param("galleryId"), ImageGallery::getId);
            if (old == null) {
                return failure("Gallery does not exist !!", 0);
            }
            state.galleries.set(state.galleries.indexOf(old), gallery(request, old.getId(), old.getItems()));
            return succeeded("Gallery " + request.param("galleryName") + " updated successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/gallery/delete.json", request -> {
            ImageGallery gallery = find(state.galleries, request.param("galleryId"), ImageGallery::getId);
            if (gallery == null) {
                return failure("Gallery does not exist !!", 0);
            }
            state.galleries.remove(gallery);
            return succeeded("Gallery " + gallery.getName() + " deleted successfully !!");
        });

        // An uploaded picture becomes a new item (served by /displayimg under its id); the reply
        // holds the changed gallery alone.
        server.secured("POST", SCHOOL_USER + "/school/gallery/addimage.json", request -> {
            ImageGallery gallery = find(state.galleries, request.param("galleryId"), ImageGallery::getId);
            if (gallery == null || request.body.isEmpty()) {
                return failure("Unable to Upload Image", 0);
            }
            gallery.getItems().add(reply(ImageGalleryItem.class, "id", "gi" + state.nextId(), "viewCount", 0));
            return galleries(List.of(gallery));
        });
        server.secured("GET", SCHOOL_USER + "/school/gallery/deleteimage.json", request -> {
            for (ImageGallery gallery : state.galleries) {
                ImageGalleryItem item = find(gallery.getItems(), request.param("galleryItemId"), ImageGalleryItem::getId);
                if (item != null) {
                    gallery.getItems().remove(item);
                    return galleries(List.of(gallery));
                }
            }
            return failure("Image does not exist !!", 0);
        });
        // Tells the parents of the gallery's classes (no push service here: the count is reported).
        server.secured("GET", SCHOOL_USER + "/school/gallery/notify.json", request -> {
            ImageGallery gallery = find(state.galleries, request.param("imageGalleryId"), ImageGallery::getId);
            if (gallery == null) {
                return failure("Gallery does not exist !!", 0);
            }
            int parents = 0;
            for (Child student : state.students) {
                if (forClass(gallery.getRegisteredClassIds(), student.getRegisteredClassId())) {
                    parents += student.getParents().size();
                }
            }
            GalleryListResponse response = galleries(List.of(gallery));
            response.setMessage("Notified " + parents + " parents about " + gallery.getName());
            return response;
        });
    }

    private static ImageGallery gallery(SchoolServer.Request request, String id, List<ImageGalleryItem> items) {
        return reply(ImageGallery.class, "id", id, "name", request.param("galleryName"), "description", request.param("galleryDesc"),
                "visibility", Visibility.valueOf(request.param("visibility")), "registeredClassIds", ids(request.param("registeredClassIds")),
                "items", items, "lastModifiedTime", new Timestamp(System.currentTimeMillis()));
    }

    private static GalleryListResponse galleries(List<ImageGallery> galleries) {
        return reply(GalleryListResponse.class, "success", true, "galleries", galleries);
    }

    private static void registerDocuments(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/child/documents.json", request -> {
            Child child = state.student(request.longParam("childId"));
            return child == null ? failure("Student does not exist !!", 0) : documents(state, List.of(child.getRegisteredClassId()));
        });
        server.secured("GET", SCHOOL_USER + "/school/documents.json", request -> documents(state, userClassIds(state, request)));
        // The stored file of a document (the apps' DownloadTask saves it under its file name).
        SchoolServer.Handler download = request -> {
            String content = state.documentFiles.get(request.param("schoolDocumentId"));
            return content == null ? failure("Document does not exist !!", 0) : content.getBytes(StandardCharsets.UTF_8);
        };
        server.secured("GET", PARENT + "/child/documents/download.json", download);

        // A file (the request body) or a link (url), for the classes named.
        server.secured("POST", SCHOOL_USER + "/school/documents/save.json", request -> {
            String url = request.param("url");
            String fileName = request.param("originalFilename");
            if ((url == null || url.isEmpty()) && (fileName == null || request.body.isEmpty())) {
                return failure("Select a valid Document!", 0);
            }
            SchoolDocument document = new SchoolDocument();
            document.setId("d" + state.nextId());
            document.setName(request.param("docName"));
            document.setDescription(request.param("docDesc"));
            document.setDocumentType(SchoolDocument.SchoolDocumentType.valueOf(request.param("documentType")));
            document.setRegisteredClassIds(ids(request.param("registeredClassIds")));
            document.setClassNames(classNames(state, document.getRegisteredClassIds()));
            document.setLastUpdated(new Timestamp(System.currentTimeMillis()));
            if (url != null && !url.isEmpty()) {
                document.setUrl(url);
            } else {
                document.setFileName(fileName);
                state.documentFiles.put(document.getId(), request.body);
            }
            state.documents.add(0, document);
            return succeeded("Document " + document.getName() + " published successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/documents/delete.json", request -> {
            SchoolDocument document = find(state.documents, request.param("schoolDocumentId"), SchoolDocument::getId);
            if (document == null) {
                return failure("Document does not exist !!", 0);
            }
            state.documents.remove(document);
            state.documentFiles.remove(document.getId());
            return succeeded("Document " + document.getName() + " deleted successfully !!");
        });
    }

    /** The documents for any of the classes (null: every document). */
    private static SchoolDocumentsResponse documents(SchoolState state, List<Long> classIds) {
        List<SchoolDocument> documents = new ArrayList<>();
        for (SchoolDocument document : state.documents) {
            if (forAnyClass(document.getRegisteredClassIds(), classIds)) {
                documents.add(document);
            }
        }
        return reply(SchoolDocumentsResponse.class, "success", true, "schoolDocuments", documents);
    }

    private static void registerArticles(SchoolServer server, SchoolState state) {
        SchoolServer.Handler list = request -> reply(ArticlesResponse.class, "success", true, "articles", state.articles);
        SchoolServer.Handler content = request -> {
            String html = state.articleContents.get(request.longParam("articleId"));
            return html == null ? failure("Article does not exist !!", 0) : reply(SimpleResponse.class, "success", true, "message", html);
        };
        server.secured("GET", PARENT + "/child/articles.json", list);
        server.secured("GET", PARENT + "/child/articles/content.json", content);
        server.secured("GET", SCHOOL_USER + "/school/articles.json", list);
        server.secured("GET", SCHOOL_USER + "/school/articles/content.json", content);
    }

    private static void registerVideos(SchoolServer server, SchoolState state) {
        server.secured("GET", PARENT + "/child/videos.json", request -> {
            Child child = state.student(request.longParam("childId"));
            return child == null ? failure("Student does not exist !!", 0) : videos(state, List.of(child.getRegisteredClassId()));
        });
        server.secured("GET", SCHOOL_USER + "/school/videos.json", request -> videos(state, userClassIds(state, request)));
        server.secured("GET", PARENT + "/training/videos.json", request ->
                reply(SchoolVideosResponse.class, "success", true, "schoolVideos", state.trainingVideos.get("PARENT")));
        server.secured("GET", SCHOOL_USER + "/school/training/videos.json", request ->
                reply(SchoolVideosResponse.class, "success", true, "schoolVideos", state.trainingVideos.get("SCHOOL_USER")));

        // A YouTube link, or an uploaded file (the body) that this server then serves.
        server.secured("POST", SCHOOL_USER + "/school/videos/save2.json", request -> {
            SchoolVideo.SchoolVideoType type = SchoolVideo.SchoolVideoType.valueOf(request.param("videoType"));
            long id = state.nextId();
            String url = request.param("videoUrl");
            if (type == SchoolVideo.SchoolVideoType.Other) {
                if (request.body.isEmpty()) {
                    return failure("Unable to save Video: no video file received", 0);
                }
                state.videoFiles.put(id, request.body.getBytes(StandardCharsets.UTF_8));
                url = "http://" + request.header("Host") + "/assets/video?schoolVideoId=" + id;
            }
            state.videos.add(0, reply(SchoolVideo.class, "id", id, "name", request.param("name"), "description", request.param("description"),
                    "videoType", type, "videoUrl", url, "lastUpdated", new Timestamp(System.currentTimeMillis())));
            Long classId = request.longParam("registeredClassId");
            if (classId != null && classId > 0) {
                state.videoClassIds.put(id, classId);
            }
            return succeeded("Video " + request.param("name") + " saved successfully !!");
        });
        server.open("GET", "/assets/video", request -> {
            byte[] file = state.videoFiles.get(request.longParam("schoolVideoId"));
            return file == null ? failure("Video does not exist !!", 0) : file;
        });
        server.secured("GET", SCHOOL_USER + "/school/videos/delete.json", request -> {
            SchoolVideo video = find(state.videos, request.param("schoolVideoId"), v -> String.valueOf(v.getId()));
            if (video == null) {
                return failure("Video does not exist !!", 0);
            }
            state.videos.remove(video);
            state.videoClassIds.remove(video.getId());
            state.videoFiles.remove(video.getId());
            return succeeded("Video " + video.getName() + " deleted successfully !!");
        });
    }

    /** The videos for any of the classes (null: every video). */
    private static SchoolVideosResponse videos(SchoolState state, List<Long> classIds) {
        List<SchoolVideo> videos = new ArrayList<>();
        for (SchoolVideo video : state.videos) {
            Long classId = state.videoClassIds.get(video.getId());
            if (forAnyClass(classId == null ? List.of() : List.of(classId), classIds)) {
                videos.add(video);
            }
        }
        return reply(SchoolVideosResponse.class, "success", true, "schoolVideos", videos);
    }

    /** A teacher's assigned classes; null (every class) for other school users. */
    private static List<Long> userClassIds(SchoolState state, SchoolServer.Request request) {
        SchoolState.Account account = request.account;
        return account.userType == UserType.TEACHER ? state.assignedClassIds(account) : null;
    }

    /** True when the class ids are empty (every class) or hold the class; any class when null. */
    private static boolean forClass(List<Long> registeredClassIds, Long registeredClassId) {
        return registeredClassId == null || registeredClassIds == null || registeredClassIds.isEmpty()
                || registeredClassIds.contains(registeredClassId);
    }

    private static boolean forAnyClass(List<Long> registeredClassIds, List<Long> classIds) {
        if (classIds == null) {
            return true;
        }
        for (Long classId : classIds) {
            if (forClass(registeredClassIds, classId)) {
                return true;
            }
        }
        return registeredClassIds.isEmpty();
    }

    private static List<String> classNames(SchoolState state, List<Long> registeredClassIds) {
        List<String> names = new ArrayList<>();
        for (Long id : registeredClassIds) {
            RegisteredClass registeredClass = state.registeredClass(id);
            if (registeredClass != null) {
                names.add(registeredClass.getClassFullName());
            }
        }
        return names;
    }

    private static SimpleResponse succeeded(String message) {
        return reply(SimpleResponse.class, "success", true, "message", message);
    }

    private static <T> T find(List<T> items, String id, java.util.function.Function<T, String> idOf) {
        for (T item : items) {
            if (idOf.apply(item).equals(id)) {
                return item;
            }
        }
        return null;
    }
}
