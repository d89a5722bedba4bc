package com.tallevo.Messages.Channels.PhoneContacts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.db_QMUser.QMUserDao;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class PhoneContactViewModel extends AndroidViewModel {

    private QMUserDao qmUserDao;
    private ExecutorService executorService;

    public PhoneContactViewModel(Application application) {
        super(application);
        qmUserDao = TallevoDatabase.getInstance(application).qmUserDao();
        executorService = DefaultExecutorSupplier.getInstance().forBackgroundTasks();
    }

    public LiveData<List<QMUser>> getAllContactUser() {
        return qmUserDao.getAllLiveUsers();
    }

    public void saveAll(List<QMUser> users) {
        executorService.execute(() -> qmUserDao.saveAll(users));
    }
}
