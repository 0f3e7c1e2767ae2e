package other.extras.toolbar;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnotia.englishkids.R;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

/**
 * Ties the home screen's side menu (the drawer) to the toolbar's menu icon: the icon shows a
 * burger while the menu is closed and an arrow while it is open.
 */
public class BaseActivityHelper {
    private DrawerLayout drawerLayout;
    private MaterialMenuIconToolbar materialMenu;

    public void init(View root, MaterialMenuIconToolbar materialMenu) {
        this.materialMenu = materialMenu;
        drawerLayout = root.findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                materialMenu.setState(MaterialMenuDrawable.IconState.BURGER);
            }
        });
    }

    public MaterialMenuDrawable.IconState getState() {
        return materialMenu.getState();
    }

    /**
     * Opens the menu when the icon shows it closed, and closes it otherwise.
     */
    public void changeStatus(MaterialMenuDrawable.IconState state) {
        if (state == MaterialMenuDrawable.IconState.BURGER) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
