/*
 * Turns on-screen controls and tilt readings into a four-byte command packed from bit fields, and
 * sends it over Bluetooth whenever a control changes. The render loop first shows a splash image,
 * then builds the buttons and two scroll bars over a background, then asks the activity to enable
 * Bluetooth. Touch events go to UIControlsManager, whose listeners update the m-Val fields and
 * call UpdateMsgAndSend. Tilt events move the scroll bars the same way. SetConnectedUI and
 * SetDisconectedUI switch which buttons can be used, and MsgByteArray is the lock that guards
 * packing and sending.
 */
package com.selnonor.buncarcbt;

import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.SparseArray;

import com.selnonor.opengllib.FPSCounter;
import com.selnonor.opengllib.Point2D;
import com.selnonor.opengllib.Rect;
import com.selnonor.opengllib.RenderObject;
import com.selnonor.opengllib.RenderObjectManager;
import com.selnonor.opengllib.RenderRect;
import com.selnonor.opengllib.Size2D;
import com.selnonor.opengllib.TextureManager;
import com.selnonor.opengllib.UIButton;
import com.selnonor.opengllib.UIButtonListener;
import com.selnonor.opengllib.UIControlsManager;
import com.selnonor.opengllib.UIScrollBar;
import com.selnonor.opengllib.UIScrollBarListener;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the GLSurfaceView renderer and also owns the control state that makes up the outgoing
 * message, so both drawing and packet building live on one object.
 */
public class MyRenderer implements GLSurfaceView.Renderer
{
    public MainActivity pActivity;

    /**
     * Screen size in OpenGL units, fixed at construction; all layout and the orthographic
     * projection are derived from these two values.
     */
    float mOpenglScreenW;
    float mOpenglScreenH;

    /**
     * Drawn once initialisation is finished; it holds only the full-screen background rectangle.
     */
    RenderObjectManager mRenderObjectManager;
    /**
     * Drawn only while mIsInit is false; it holds only the splash rectangle.
     */
    RenderObjectManager mRenderObjectManagerLoading;
    TextureManager mTextureManager;
    SparseArray<RenderObject> mRenderObjectRes;
    
    float mRed, mGreen, mBlue, mAlpha;
    /**
     * Centre of the visible area. onSurfaceCreated sets it to half the screen size, so the
     * projection spans 0..W by 0..H.
     */
    float mLookAtX, mLookAtY;

    FPSCounter mFPS;
    
    /**
     * mIsInit becomes true only at the end of the third init step; until then only the loading
     * manager is drawn.
     */
    boolean mIsInit;
    /**
     * Index of the staged start-up sequence in onDrawFrame: 0 shows the splash, 1 builds the UI, 2
     * enables Bluetooth.
     */
    int mInitStep = 0;

    UIControlsManager mUIControlsManager;
    
    UIButton mBTConnect;
    UIButton mBTDisconnect;
    
    UIButton mBTAccel;
    UIButton mBTSound;
    
    UIButton mBTSetting;
    
    UIButton mBTFunction;
    
    UIButton mBTLightFront;
    UIButton mBTLightBack;

    UIScrollBar mScrollBarX;
    UIScrollBar mScrollBarY;
    
    /**
     * Packed into byte 0 as (value << 1) + 1. Only the low 7 bits survive the byte cast, so values
     * above 63 would push into the sign bit.
     */
    int mValServoMax = 30;
    int mValLeftRight = 0;
    int mValFunction = 0;
    int mValSpeed = 9;
    // + 0 mean stop
    // + 1 mean forward
    // + 2 mean backward
    int mValForwardBackStop = 0;
    /**
     * Loaded from settings in UpdateSetting and packed into the top field of byte 3.
     */
    int mValTypeDevice = 0;
    
    // 0 mean straight
    // - 1 mean left
    // - 2 mean right
    int mValLeftRightMid = 0;
    
    /**
     * Lamp and sound flags, each 0 or 1, set by their button listeners and packed as single bits
     * of byte 3.
     */
    int mValLightFront = 0;
    int mValLightBack = 0;
    int mValSound = 0;
    
    /**
     * Shared four-byte packet, rewritten in place on every update and also used as the monitor for
     * all packing and sending.
     */
    byte[] MsgByteArray = new byte[4];

    /**
     * Rebuilds every field from the current scroll bar positions, packs them into the four bytes,
     * and sends the packet if a link is up. It reads both scroll bars directly, so it must only
     * run after InitUI has created them.
     */
    void UpdateMsgAndSend()
    {
        synchronized (MsgByteArray)
        {
            // Offset of the thumb from the centre. With a maximum of 40 and a value of 10 this
            // gives -10, so the magnitude is 10 and the code is 0x01.
            int valueX = mScrollBarX.GetValue() - mScrollBarX.GetMaxValue()/2;
            mValLeftRight = Math.abs(valueX);
            if (valueX < 0)
                mValLeftRightMid = 0x01;
            else if (valueX > 0)
                mValLeftRightMid = 0x02;
            else
                mValLeftRightMid = 0x00;

            // The same centring is used for speed. With a maximum of 40 and a value of 31, valueY
            // is 11, so the speed is 11 and the direction code is 0x01.
            int valueY = mScrollBarY.GetValue() - mScrollBarY.GetMaxValue()/2;
            mValSpeed = Math.abs(valueY);
            
            if (valueY > 0)
                mValForwardBackStop = 0x01;
            else if (valueY < 0)
                mValForwardBackStop = 0x02;
            else
                mValForwardBackStop = 0x00;
            
            // Byte 0 is the only byte built with its lowest bit set; bytes 1 to 3 always end in a
            // 0 bit. Example: a servo max of 30 gives (30 << 1) + 1 = 61.
            int v0 = (mValServoMax << 0x01) + 1;
            // Byte 1 holds the steering magnitude followed by the function bit, shifted once more.
            // Example: leftRight 5 with function 1 gives ((10 + 1) << 1) = 22.
            int v1 = (((mValLeftRight << 0x01) + mValFunction) << 1);
            // The direction takes two bits because it can be 0, 1 or 2. Example: speed 9 forward
            // gives ((36 + 1) << 1) = 74.
            int v2 = (((mValSpeed << 0x02) + mValForwardBackStop) << 1);
            // Byte 3 holds, from high to low, the device type, a 2-bit steering side, front lamp,
            // back lamp, sound and a trailing 0. Example: type 0, side 2, front 1, back 0, sound 1
            // gives 2, 5, 10, 21, then 42.
            int v3 = ((((((((mValTypeDevice << 0x02) + mValLeftRightMid) << 0x01) + mValLightFront) << 0x01) + mValLightBack) << 0x01) + mValSound) << 0x01;
            
            // The casts keep only the low 8 bits of each value; any larger magnitude silently
            // wraps.
            MsgByteArray[0] = (byte)v0;
            MsgByteArray[1] = (byte)v1;
            MsgByteArray[2] = (byte)v2;
            MsgByteArray[3] = (byte)v3;
            
            // If Bluetooth is missing or not connected, the packet is still updated but not sent,
            // so GetMsgByteArray always reflects the latest state.
            if (pActivity != null && pActivity.myBlueTooth != null 
                    && pActivity.myBlueTooth.IsConnected() == true)
            {
                try
                {
                    pActivity.myBlueTooth.SendData(MsgByteArray);
                }
                catch (IOException e1)
                {
                    // A failed send is reported to the user and the link is torn down, so later
                    // updates stop trying to send until a new connection is made.
                    e1.printStackTrace();
                    pActivity.msgShow("SEND", e1.getMessage());
                    pActivity.DisconnectBlueTooth();
                }
            }
        }
    }
    
    /**
     * Returns the shared array itself, not a copy, so the caller sees every later in-place
     * rewrite. The lock only covers fetching the reference.
     */
    public byte[] GetMsgByteArray()
    {
        synchronized (MsgByteArray)
        {
            return MsgByteArray;
        }
    }

    /**
     * Reloads device type and servo max from the activity's stored settings, then rebuilds and
     * resends the packet so the change takes effect at once.
     */
    public void UpdateSetting()
    {
        synchronized (MsgByteArray)
        {
            mValTypeDevice = pActivity.LoadSettingTypeDevice();
            mValServoMax = pActivity.LoadSettingValueServoMax();
        }
        // Called after the lock is released; UpdateMsgAndSend takes the same lock again by itself.
        UpdateMsgAndSend();
    }
    
    
    /**
     * Only stores references and sizes. GL objects are created later in onSurfaceCreated, because
     * they need a live GL context.
     */
    public MyRenderer(MainActivity activity, float w, float h) 
    {
        pActivity = activity;
        mOpenglScreenW = w;
        mOpenglScreenH = h;
    }

    public void SetBackground(float r, float g, float b, float a)
    {
        mRed = r;
        mGreen = g;
        mBlue = b;
        mAlpha = a;
    }

    public void SetLookAt(float x, float y)
    {
        mLookAtX = x;
        mLookAtY = y;
    }

    /**
     * Creates fresh managers and resets the init step, so every new GL surface replays the whole
     * splash and UI build sequence with newly loaded textures.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        Log.d("DEBUG_RENDERER", "onSurfaceCreated");
        mIsInit = false;
        mInitStep = 0;
        mFPS = new FPSCounter();
        mTextureManager = new TextureManager(pActivity);
        
        mRenderObjectRes = new SparseArray<RenderObject>();
        mRenderObjectManager = new RenderObjectManager();
        mRenderObjectManagerLoading = new RenderObjectManager();
        mUIControlsManager = new UIControlsManager();
        
        // Centring the view here makes the orthographic box in onDrawFrame map exactly to 0..W and
        // 0..H.
        mLookAtX = mOpenglScreenW / 2.0f;
        mLookAtY = mOpenglScreenH / 2.0f;
    }
    
     
    
    /**
     * Only logs the change. The projection keeps using the size given to the constructor, not the
     * width and height passed in here.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
        Log.d("DEBUG_RENDERER", "onSurfaceChanged - " + width + ":" + height);
    }

    /**
     * Timestamps in milliseconds used to space the init steps; _firsttime marks the start of the
     * current wait.
     */
    long _firsttime;
    long _lasttime;
    /**
     * Each frame clears the screen with blending on, advances the staged init at most one step,
     * then draws either the loading set or the full scene, and sleeps 20 ms.
     */
    public void onDrawFrame(GL10 gl) 
    {
        gl.glClearColor(mRed, mGreen, mBlue, mAlpha);
        gl.glEnable(GL10.GL_BLEND );
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        if (mIsInit == false)
        {
            if (mInitStep == 0)
            {
                // Step 0 runs in a single frame: it loads the splash texture, queues the splash
                // rectangle and starts the 500 ms timer.
                SetBackground(0, 0, 0, 0);
                RenderRect rrLoading = new RenderRect(
                        new Point2D(mOpenglScreenW / 2.0f, mOpenglScreenH / 2.0f),
                        new Size2D(mOpenglScreenW, mOpenglScreenH),
                        mTextureManager.AddTexture(gl, R.drawable.logotank, false), true, 0);
                rrLoading.SetColor(1, 1, 1, 1);
                
                mRenderObjectManagerLoading.AddRenderObject(rrLoading);
                 
                _firsttime =  System.currentTimeMillis();
                mInitStep++;
            }
            else if (mInitStep == 1)
            {
                _lasttime = System.currentTimeMillis();
                // The splash stays for at least 500 ms before the UI textures and controls are
                // built, and that build can take several frames' worth of time.
                if ((_lasttime - _firsttime) >= 500)
                {
                    _firsttime = _lasttime;
                    SetBackground(0, 0, 1, 0);

                    // InitUI needs the live GL handle to upload textures, which is why it runs
                    // from the draw call rather than from the constructor.
                    InitUI(gl);
                    
                    RenderRect rrbk = new RenderRect(
                            new Point2D(mOpenglScreenW / 2.0f, mOpenglScreenH / 2.0f),
                            new Size2D(mOpenglScreenW, mOpenglScreenH),
                            mTextureManager.AddTexture(gl, R.drawable.bk2, false), true, 0);
                    mRenderObjectManager.AddRenderObject(rrbk);
                    
                    mInitStep++;
                }
            }
            else if (mInitStep == 2)
            {
                _lasttime = System.currentTimeMillis();
                // Another 1000 ms passes before Bluetooth is requested. The timer was restarted
                // when step 1 finished, so this wait is measured from then.
                if ((_lasttime - _firsttime) >= 1000)
                {
                    // Enabling Bluetooth involves the activity, so it is posted to the UI thread
                    // instead of running on the GL thread.
                    pActivity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            pActivity.EnableBlueTooth();
                        }
                    });
                    mIsInit = true;
                }
            }
        }
        
        gl.glPushMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Orthographic box of screen size centred on the look-at point; changing mLookAtX or
        // mLookAtY pans the whole scene.
        gl.glOrthof(-(mOpenglScreenW / 2.0f) + mLookAtX, (mOpenglScreenW / 2.0f)
                + mLookAtX, -(mOpenglScreenH / 2.0f) + mLookAtY,
                (mOpenglScreenH / 2.0f) + mLookAtY, -1, 1);

        // UI controls are drawn after the background so they appear on top of it.
        if (mIsInit == true)
        {
            if (mRenderObjectManager != null)
                mRenderObjectManager.DrawAll(gl, mLookAtX, mLookAtY, mOpenglScreenW, mOpenglScreenH);
            if (mUIControlsManager != null)
                mUIControlsManager.DrawAll(gl, mLookAtX, mLookAtY, mOpenglScreenW, mOpenglScreenH);
        }
        else
        {
            if (mRenderObjectManagerLoading != null)
                mRenderObjectManagerLoading.DrawAll(gl, mLookAtX, mLookAtY, mOpenglScreenW, mOpenglScreenH);
        }
        gl.glPopMatrix();

        // The frame counter is updated on every frame, during init as well.
        mFPS.Count();
        
        try 
        {
            // Sleeps 20 ms on the GL thread after every frame, which limits the frame rate to
            // under 50 per second.
            Thread.sleep(20);
        } 
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets touches that arrive before onSurfaceCreated be ignored instead of
     * throwing.
     */
    public void OnTouch(int pointid, int action, float posx, float posy)
    {
        if (mUIControlsManager != null)
            mUIControlsManager.OnTouch(pointid, action, posx, posy);
    }
    
    /**
     * -111 is a sentinel meaning no reading has been taken since the accelerometer was last turned
     * on or off.
     */
    float _firstValueY = -111.0f;
    
    /**
     * Maps tilt onto the scroll bars: axis 1 drives the steering bar and axis 0 drives the speed
     * bar. Each value is clamped to ±5 and scaled to 0..1 of the bar's maximum.
     */
    public void onSensorChanged(SensorEvent event)
    {
        // Stores the first reading of axis 0 after each reset. The sentinel is restored when the
        // Accel button is toggled.
        if (_firstValueY == -111.0f)
            _firstValueY = event.values[0];
        
        float x=event.values[0];
        float y=event.values[1];
        Log.d("Test", ""+x);
        
        if (y > 5.0f)
            y = 5.0f;
        if (y < -5.0f)
            y = -5.0f;
        // Shifts -5..5 to 0..1. Example: y = 2.5 becomes 7.5, then 0.75, so the bar is set to 75%
        // of its maximum.
        y += 5.0f;
        y /= 10.0f;
        
        // Disabled bars are left alone, so tilt only moves controls that the user could move.
        if (mScrollBarX.IsEnable())
            mScrollBarX.SetValue(Math.round(mScrollBarX.GetMaxValue() * y));
        
        if (x > 5.0f)
            x = 5.0f;
        if (x < -5.0f)
            x = -5.0f;
        
        // Axis 0 is inverted before scaling, so x = 2.5 becomes -2.5, then 2.5, then 0.25 of the
        // maximum.
        x *= -1.0f;
        
        x += 5.0f;
        x /= 10.0f;
        
        if (mScrollBarY.IsEnable())
            mScrollBarY.SetValue(Math.round(mScrollBarY.GetMaxValue() * x));
        
    }
    
    
    /**
     * Loads the textures, lays out the top button row and two scroll bars, sends the first packet,
     * sets the disconnected state, then attaches listeners. Listeners are attached last, so the
     * initial UpdateSetting and SetDisconectedUI calls run before any callbacks exist.
     */
    void InitUI(GL10 gl) 
    {
        // Connect Texture
        mTextureManager.AddTexture(gl, R.drawable.rcconnect1, false);
        mTextureManager.AddTexture(gl, R.drawable.rcconnectdisable1, false);

        mTextureManager.AddTexture(gl, R.drawable.rcdisconnect1, false);
        mTextureManager.AddTexture(gl, R.drawable.rcdisconnectdisable1, false);
        
        mTextureManager.AddTexture(gl, R.drawable.rclightfront, false);
        mTextureManager.AddTexture(gl, R.drawable.rclightfrontblack, false);
        mTextureManager.AddTexture(gl, R.drawable.rclightfrontpush, false);
        
        mTextureManager.AddTexture(gl, R.drawable.rclightback, false);
        mTextureManager.AddTexture(gl, R.drawable.rclightbackblack, false);
        mTextureManager.AddTexture(gl, R.drawable.rclightbackpush, false);
        
        mTextureManager.AddTexture(gl, R.drawable.rulersign3, false);
        
        mTextureManager.AddTexture(gl, R.drawable.sound, false);
        mTextureManager.AddTexture(gl, R.drawable.sounddisable, false);
        mTextureManager.AddTexture(gl, R.drawable.soundfocus, false);
        
        mTextureManager.AddTexture(gl, R.drawable.acceldisable, false);
        
        mTextureManager.AddTexture(gl, R.drawable.setting, false);
        mTextureManager.AddTexture(gl, R.drawable.settingdisable, false);
        
        // The top row is split into seven equal square slots, each one seventh of the screen
        // width.
        float bwidth = mOpenglScreenW / 7.0f;
        float bheight = bwidth;
        
        float firstx = 0;
        // Since the y axis points up in this projection, H - bheight puts the row along the top
        // edge.
        float firsty = mOpenglScreenH - bheight;
        
        // Textures loaded above are fetched by resource id. Buttons built with false react in OnUp
        // or OnDown, and those built with true react in OnPush.
        mBTSound = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.GetTexture(R.drawable.sound), 
                mTextureManager.GetTexture(R.drawable.sounddisable), 
                mTextureManager.GetTexture(R.drawable.soundfocus),
                -1,
                false);
        mUIControlsManager.AddControl(mBTSound);
        
        firstx += bwidth;
        mBTLightFront = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.GetTexture(R.drawable.rclightfront), 
                mTextureManager.GetTexture(R.drawable.rclightfrontblack), 
                -1, 
                mTextureManager.GetTexture(R.drawable.rclightfrontpush),
                true);
        mUIControlsManager.AddControl(mBTLightFront);
        
        firstx += bwidth;
        mBTLightBack = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.GetTexture(R.drawable.rclightback), 
                mTextureManager.GetTexture(R.drawable.rclightbackblack), 
                -1, 
                mTextureManager.GetTexture(R.drawable.rclightbackpush),
                true);
        mUIControlsManager.AddControl(mBTLightBack);
        
        firstx += bwidth;
        // These textures were not preloaded, so AddTexture is used directly and returns the
        // handle.
        mBTAccel = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.AddTexture(gl, R.drawable.accel, false), 
                mTextureManager.AddTexture(gl, R.drawable.acceldisable2, false), 
                -1, 
                mTextureManager.AddTexture(gl, R.drawable.accelpush, false),
                true);
        mUIControlsManager.AddControl(mBTAccel);
        
        firstx += bwidth;
        mBTFunction = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.AddTexture(gl, R.drawable.functionab, false), 
                mTextureManager.AddTexture(gl, R.drawable.functionabdisable, false), 
                -1, 
                mTextureManager.AddTexture(gl, R.drawable.functionabpushed, false),
                true);
        mUIControlsManager.AddControl(mBTFunction);
        
        firstx += bwidth;
        mBTSetting = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.GetTexture(R.drawable.setting), 
                mTextureManager.GetTexture(R.drawable.settingdisable), 
                -1, 
                -1, 
                false);
        mUIControlsManager.AddControl(mBTSetting);
        
        // Connect and Disconnect share the seventh slot. SetConnectedUI and SetDisconectedUI keep
        // only one of them visible and enabled.
        firstx += bwidth;
        mBTConnect = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.GetTexture(R.drawable.rcconnect1), 
                mTextureManager.GetTexture(R.drawable.rcconnectdisable1), 
                -1, 
                -1, 
                false);
        mUIControlsManager.AddControl(mBTConnect);
        
        mBTDisconnect = new UIButton(new Rect(firstx, firsty, firstx + bwidth, firsty + bheight),
                mTextureManager.GetTexture(R.drawable.rcdisconnect1), 
                mTextureManager.GetTexture(R.drawable.rcdisconnectdisable1), 
                -1, 
                -1, 
                false);
        mUIControlsManager.AddControl(mBTDisconnect);
        
        // The speed bar is two slots wide and fills the height below the button row on the left.
        // The steering bar is four slots wide and two slots tall at the bottom right.
        float scrollbar_width = bwidth * 2;
        float scrollbar_height = mOpenglScreenH - bheight;
        
        float scrollbar_width_x = bwidth * 4;
        float scrollbar_height_x = scrollbar_width;
        mScrollBarY = new UIScrollBar(
                new Rect(0, 0, scrollbar_width, scrollbar_height), 60, 30,
                mTextureManager.AddTexture(gl, R.drawable.scrollbary, false),
                mTextureManager.AddTexture(gl, R.drawable.rcpoint, false), 
                mTextureManager.GetTexture(R.drawable.scrollbary),
                mTextureManager.GetTexture(R.drawable.rcpoint),
                mTextureManager.GetTexture(R.drawable.scrollbary),
                mTextureManager.GetTexture(R.drawable.rcpoint));
        mUIControlsManager.AddControl(mScrollBarY);
        
        mScrollBarX = new UIScrollBar(
                new Rect(mOpenglScreenW - scrollbar_width_x, 0, 
                        mOpenglScreenW, scrollbar_height_x), 60, 30,
                mTextureManager.AddTexture(gl, R.drawable.scrollbarx, false), 
                mTextureManager.AddTexture(gl, R.drawable.rcpoint, false), 
                mTextureManager.GetTexture(R.drawable.scrollbarx),
                mTextureManager.GetTexture(R.drawable.rcpoint),
                mTextureManager.GetTexture(R.drawable.scrollbarx),
                mTextureManager.GetTexture(R.drawable.rcpoint));
        mUIControlsManager.AddControl(mScrollBarX);
        
        // Sends the first packet with the loaded settings and the bars' initial values. It must
        // come after both scroll bars exist.
        UpdateSetting();
        // Starts with the controls that need a link disabled, until the activity reports a
        // connection.
        SetDisconectedUI();
        
        // Connecting is posted to the UI thread because it works with the activity.
        mBTConnect.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                pActivity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        pActivity.ConnectToBlueTooth();
                    }
                });
            }
            public void OnDown()
            {
                
            }
            public void OnPush(boolean val)
            {
                
            }
        });
        
        mBTDisconnect.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                // Accel is released before the link is dropped, so tilt control is not left on
                // while disconnected.
                mBTAccel.SetPush(false);
                
                pActivity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        pActivity.DisconnectBlueTooth();
                    }
                });
                
            }
            public void OnDown()
            {
                
            }
            public void OnPush(boolean val)
            {
                
            }
        });
        
        mScrollBarX.SetScrollBarListener(new UIScrollBarListener() {
            public void OnValueChanged(int val) {
                UpdateMsgAndSend();
            }
            public void OnDown()
            {
            }
            public void OnUp()
            {
                // Releasing the bar snaps it back to the centre, which means straight ahead.
                mScrollBarX.SetValue(mScrollBarX.GetMaxValue() / 2);
            }
        });
        
        mScrollBarY.SetScrollBarListener(new UIScrollBarListener() {
            public void OnValueChanged(int val) {
                UpdateMsgAndSend();
            }
            public void OnDown()
            {
            }
            public void OnUp()
            {
                mScrollBarY.SetValue(mScrollBarY.GetMaxValue() / 2);
            }
        });
        
        mBTAccel.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                
            }
            public void OnDown()
            {
                
            }
            // Both branches reset the first-reading sentinel. Turning Accel off also recentres
            // both bars, so the vehicle goes back to stop and straight.
            public void OnPush(boolean val)
            {
                if (val)
                {
                    _firstValueY = -111.0f;
                    pActivity.StartAccel();
                }
                else
                {
                    _firstValueY = -111.0f;
                    pActivity.StopAccel();
                    mScrollBarY.SetValue(mScrollBarY.GetMaxValue() / 2);
                    mScrollBarX.SetValue(mScrollBarX.GetMaxValue() / 2);
                }
            }
        });
        
        mBTSetting.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                pActivity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        pActivity.OpenSettingDeviceDialog();
                    }
                });
            }
            public void OnDown()
            {
                
            }
            public void OnPush(boolean val)
            {
                
            }
        });
        
        mBTLightFront.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                
            }
            public void OnDown()
            {
                
            }
            // Toggle: a pushed state sets the lamp bit to 1, a released state sets it to 0, and
            // the packet is resent either way.
            public void OnPush(boolean val)
            {
                if (val == true)
                {
                    mValLightFront = 1;
                    UpdateMsgAndSend();
                }
                else
                {
                    mValLightFront = 0;
                    UpdateMsgAndSend();
                }
            }
        });
        
        mBTLightBack.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                
            }
            public void OnDown()
            {
                
            }
            public void OnPush(boolean val)
            {
                if (val == true)
                {
                    mValLightBack = 1;
                    UpdateMsgAndSend();
                }
                else
                {
                    mValLightBack = 0;
                    UpdateMsgAndSend();
                }
            }
        });
        
        // Momentary: the sound bit is 1 only while the button is held down and goes back to 0 on
        // release.
        mBTSound.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                mValSound = 0;
                UpdateMsgAndSend();
            }
            public void OnDown()
            {
                mValSound = 1;
                UpdateMsgAndSend();
            }
            public void OnPush(boolean val)
            {
                
            }
        });
        
        mBTFunction.SetButtonListener(new UIButtonListener() 
        {
            public void OnUp()
            {
                
            }
            public void OnDown()
            {
                
            }
            public void OnPush(boolean val)
            {
                if (val == true)
                {
                    mValFunction = 1;
                    UpdateMsgAndSend();
                }
                else
                {
                    mValFunction = 0;
                    UpdateMsgAndSend();
                }
            }
        });
    }
    
    /**
     * Null checks make this safe to call before InitUI. It does not change the enabled state of
     * Function or Setting.
     */
    public void SetConnectedUI()
    {
        if (mBTConnect != null)
        {
            mBTConnect.SetEnable(false);
            mBTConnect.SetVisible(false);
        }
        if (mBTDisconnect != null)
        {
            mBTDisconnect.SetEnable(true);
            mBTDisconnect.SetVisible(true);
        }
        if (mBTAccel != null)
            mBTAccel.SetEnable(true);
        if (mBTLightFront != null)
            mBTLightFront.SetEnable(true);
        if (mBTLightBack != null)
            mBTLightBack.SetEnable(true);
        if (mBTSound != null)
            mBTSound.SetEnable(true);
    }
    /**
     * Mirror of SetConnectedUI: shows Connect and disables Accel, both lamps and Sound.
     */
    public void SetDisconectedUI()
    {
        if (mBTConnect != null)
        {
            mBTConnect.SetEnable(true);
            mBTConnect.SetVisible(true);
        }
        if (mBTDisconnect != null)
        {
            mBTDisconnect.SetEnable(false);
            mBTDisconnect.SetVisible(false);
        }
        if (mBTAccel != null)
            mBTAccel.SetEnable(false);
        if (mBTLightFront != null)
            mBTLightFront.SetEnable(false);
        if (mBTLightBack != null)
            mBTLightBack.SetEnable(false);
        if (mBTSound != null)
            mBTSound.SetEnable(false);
    }
    
    /**
     * Centres both bars, giving stop and straight. Unlike the connected-state methods it has no
     * null checks, so it needs InitUI to have run first.
     */
    public void SetStanding()
    {
        mScrollBarX.SetValue(mScrollBarX.GetMaxValue() / 2);
        mScrollBarY.SetValue(mScrollBarY.GetMaxValue() / 2);
    }
}
