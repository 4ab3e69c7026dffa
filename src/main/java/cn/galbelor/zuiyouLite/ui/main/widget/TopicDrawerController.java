/*
 * Links a DrawerLayout to a TopicTabFragment in the drawer_child container. setup stores the
 * layout, reuses the fragment already in that container or creates and commits a new one, and adds
 * a listener. That listener scrolls the fragment to the top and refreshes it each time the drawer
 * opens. openDrawer, closeDrawer and isDrawerOpened do nothing or return false until setup has
 * run.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.follow.maintabtopic.TopicTabFragment;
import cn.galbelor.zuiyouLite.widget.drawer.DrawerLayout;

public class TopicDrawerController {

  private DrawerLayout drawerLayout;

  public boolean isDrawerOpened() {
    if (null != drawerLayout && drawerLayout.isShown()) {
      View drawer = drawerLayout.findOpenDrawer();
      // Counts as open only if the layout is shown, an open drawer is found, and that drawer view
      // is itself shown.
      return (drawer != null && drawerLayout.isDrawerOpen(drawer) && drawer.isShown());
    } else {
      return false;
    }
  }

  public void openDrawer() {
    if (null != drawerLayout) {
      drawerLayout.openDrawer(3);
    }
  }

  public void closeDrawer() {
    if (null != drawerLayout) {
      drawerLayout.closeDrawer(3);
    }
  }

  public void setup(FragmentManager fragmentManager, DrawerLayout drawerLayout, FrameLayout drawerAsRightBloc) {
    // Stored before any fragment work so the open and close calls can use it.
    this.drawerLayout = drawerLayout;
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment f = fragmentManager.findFragmentById(R.id.drawer_child);
    if (null != f) {
      if (f.isDetached()) {
        transaction.attach(f);
      }
      transaction.hide(f);
    } else {
      f = TopicTabFragment.newInstance();
      transaction.replace(R.id.drawer_child, f).commit();
    }

    // The cast assumes any fragment already in drawer_child is a TopicTabFragment.
    TopicTabFragment topicTabFragment = (TopicTabFragment) f;

    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (null != topicTabFragment) {
          // Runs on every open, so each time the drawer opens it shows fresh content from the top.
          topicTabFragment.scrollToTopAndRefresh();
        }
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
      }
    });
  }

}
