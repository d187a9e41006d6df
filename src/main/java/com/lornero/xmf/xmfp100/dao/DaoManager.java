/*
 * Gives the rest of the app one entry point to the local SQLite store. The constructor builds a
 * single DatabaseHelper and hands it to every table DAO, so all of them share one helper and one
 * schema version. Each public method passes its arguments unchanged to exactly one DAO and returns
 * that DAO's result; listUserClasses is the only one that converts an argument first. No method
 * here opens a transaction spanning several DAOs. Clearing an assignment's questions, answers,
 * answer items and resources therefore takes separate calls, and the caller must sequence them.
 */
package com.lornero.xmf.xmfp100.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lornero.xmf.xmfp100.dao2.AnswerDao;
import com.lornero.xmf.xmfp100.dao2.AnswerItemDao;
import com.lornero.xmf.xmfp100.dao2.AssignmentInfoDAO;
import com.lornero.xmf.xmfp100.dao2.ChapterDAO;
import com.lornero.xmf.xmfp100.dao2.ClassTeacherDAO;
import com.lornero.xmf.xmfp100.dao2.LibraryDAO;
import com.lornero.xmf.xmfp100.dao2.LoginInfoDAO;
import com.lornero.xmf.xmfp100.dao2.QuestionDAO;
import com.lornero.xmf.xmfp100.dao2.ResourceDao;
import com.lornero.xmf.xmfp100.dao2.SectionDao;
import com.lornero.xmf.xmfp100.dao2.SubjectDao;
import com.lornero.xmf.xmfp100.dao2.TextbookDao;
import com.lornero.xmf.xmfp100.dao2.UserClassDao;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.model.LoginInfo;
import com.lornero.xmf.xmfp100.model.QuestionRecord;

import java.util.List;

public final class DaoManager {
    /**
     * Stored from the constructor; in this class it is read only to build the helper.
     */
    private Context context;
    /**
     * Shared by every DAO below. A second DaoManager builds a second helper on the same database
     * name, "xmfp100".
     */
    private final DatabaseHelper databaseHelper;
    private final LoginInfoDAO loginInfoDao;
    private final AssignmentInfoDAO assignmentDao;
    private final QuestionDAO questionDao;
    private final ResourceDao resourceDao;
    private final UserClassDao userClassDao;
    private final SubjectDao subjectDao;
    private final TextbookDao textbookDao;
    private final ChapterDAO chapterDao;
    private final SectionDao sectionDao;
    private final ClassTeacherDAO classTeacherDao;
    private final AnswerDao answerDao;
    private final AnswerItemDao answerItemDao;
    private final LibraryDAO libraryDao;
    /**
     * The helper must be built before the DAOs because each DAO constructor takes it; AnswerDao
     * and AnswerItemDao throw SQLiteException when handed null.
     */
    public DaoManager(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
        this.loginInfoDao = new LoginInfoDAO(this.databaseHelper);
        this.assignmentDao = new AssignmentInfoDAO(this.databaseHelper);
        this.questionDao = new QuestionDAO(this.databaseHelper);
        this.resourceDao = new ResourceDao(this.databaseHelper);
        this.userClassDao = new UserClassDao(this.databaseHelper);
        this.subjectDao = new SubjectDao(this.databaseHelper);
        this.textbookDao = new TextbookDao(this.databaseHelper);
        this.chapterDao = new ChapterDAO(this.databaseHelper);
        this.sectionDao = new SectionDao(this.databaseHelper);
        this.classTeacherDao = new ClassTeacherDAO(this.databaseHelper);
        this.answerDao = new AnswerDao(this.databaseHelper);
        this.answerItemDao = new AnswerItemDao(this.databaseHelper);
        this.libraryDao = new LibraryDAO(this.databaseHelper);
    }
    public final int deleteLibraries() {
        return libraryDao.deleteAll();
    }
    public final int updateLoginInfo(ContentValues contentValues, String userId) {
        return this.loginInfoDao.updateLoginInfo(contentValues, userId);
    }
    public final void updateAnswerDetail(ContentValues contentValues, String userId, String classId) {
        this.userClassDao.updateUserClass(contentValues, userId, classId);
    }
    public final int updateAssignment(ContentValues contentValues, String assignmentId, String userId, String classId) {
        return this.assignmentDao.updateAssignment(contentValues, assignmentId, userId, classId);
    }
    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 when the insert fails. Repeating the
     * call with the same record adds another row, because nothing checks for an existing one.
     */
    public final long insertAnswer(QuestionRecord questionRecord) {
        return this.answerDao.insert(questionRecord);
    }
    public final void deleteAssignmentsBefore(String userId, long time) {
        assignmentDao.deleteBefore(userId, time);
    }
    public final List listAnswerDetails(String userId) {
        return this.userClassDao.queryUserClasses(userId);
    }
    public final long insertAssignment(Assignment assignment) {
        return this.assignmentDao.insertAssignment(assignment);
    }
    /**
     * The int user id is turned into its decimal text before the lookup, so 42 becomes "42", since
     * the DAO takes a String.
     */
    public final List listUserClasses(int userId) {
        return this.classTeacherDao.listByUser(new StringBuilder().append(userId).toString());
    }
    public final Assignment findAssignment(String assignmentId, String userId, String classId) {
        return this.assignmentDao.findAssignment(assignmentId, userId, classId);
    }
    public final List listLoginInfos(String account) {
        return this.loginInfoDao.findByAccount(account);
    }
    public final void insertLibrary(LibraryRecord libraryRecord) {
        this.libraryDao.insertLibrary(libraryRecord);
    }
    public final void insertQuestions(List list) {
        this.questionDao.insertQuestions(list);
    }
    public final List listLoginInfosByKeys(String account, String password) {
        return this.loginInfoDao.findByCredentials(account, password);
    }
    /**
     * The whole list is written in one transaction. If any element throws, none of the list is
     * kept and the caller is not told, because AnswerDao.insertAll prints the exception and
     * returns normally.
     */
    public final void insertAnswerDetails(List list) {
        this.answerDao.insertAll(list);
    }
    /**
     * Returns how many answerItem rows matched all three ids and were removed; 0 means none
     * matched.
     */
    public final int deleteAnswerItems(String questionId, String assignmentId, String userId) {
        return this.answerItemDao.deleteAnswerItem(questionId, assignmentId, userId);
    }
    /**
     * Returns the first answer row matching all three ids, or null when none matches.
     */
    public final QuestionRecord findAnswer(String questionId, String assignmentId, String userId) {
        return this.answerDao.findAnswer(questionId, assignmentId, userId);
    }
    public final int deleteQuestions(String assignmentId, String userId) {
        return this.questionDao.deleteByAssignmentAndUser(assignmentId, userId);
    }
    public final int deleteAssignment(String assignmentId, String userId, String classId) {
        return this.assignmentDao.deleteAssignment(assignmentId, userId, classId);
    }
    public final void insertResources(List list) {
        this.resourceDao.insertAll(list);
    }
    public final List listAssignments(String userId) {
        return this.assignmentDao.findByUser(userId);
    }
    public final List listSections(String userId) {
        return this.sectionDao.querySections(userId);
    }
    public final List findQuestions(String assignmentId, String userId) {
        return this.questionDao.listByAssignmentAndUser(assignmentId, userId);
    }
    public final List listSubjects(String userId) {
        return this.subjectDao.querySubjects(userId);
    }
    public final int deleteLibrary(String libraryId) {
        return this.libraryDao.deleteById(libraryId);
    }
    /**
     * Removes only the rows of one question and returns how many were deleted.
     */
    public final int deleteAnswer(String questionId, String assignmentId, String userId) {
        return this.answerDao.deleteAnswer(questionId, assignmentId, userId);
    }
    public final LibraryRecord findLibrary(String libraryId) {
        return this.libraryDao.findById(libraryId);
    }
    public final int deleteResources(String assignmentId, String userId) {
        return this.resourceDao.deleteByAssignmentAndUser(assignmentId, userId);
    }
    public final List listTextbooks(String userId) {
        return this.textbookDao.queryTextbooks(userId);
    }
    public final LoginInfo findLoginInfo(String userId) {
        return this.loginInfoDao.findByUserId(userId);
    }
    public final long insertLoginInfo(LoginInfo loginInfo) {
        return this.loginInfoDao.insertLoginInfo(loginInfo);
    }
    /**
     * Same all-or-nothing batch as insertAnswerDetails, applied to the answerItem table; a failure
     * is printed rather than passed back.
     */
    public final void insertAnswerItems(List list) {
        this.answerItemDao.insertAll(list);
    }
    /**
     * Removes the items of every question in the assignment for that user and returns the count.
     */
    public final int deleteAnswerItemsByAssignment(String assignmentId, String userId) {
        return this.answerItemDao.deleteAnswerItemsByAssignment(assignmentId, userId);
    }
    public final List listChapters(String userId) {
        return this.chapterDao.listByUser(userId);
    }
    /**
     * Removes the answers of every question in the assignment for that user, whatever their class,
     * and returns the count.
     */
    public final int deleteAnswers(String assignmentId, String userId) {
        return this.answerDao.deleteAnswersByAssignment(assignmentId, userId);
    }
    public final List findResources(String questionId, String assignmentId, String userId) {
        return this.resourceDao.queryResources(questionId, assignmentId, userId);
    }
    /**
     * Returns an empty list when nothing matches, and null only if the query yields no cursor.
     */
    public final List findAnswerItems(String questionId, String assignmentId, String userId) {
        return answerItemDao.findAnswerItems(questionId, assignmentId, userId);
    }
}
